/*
 * Exercises NearBmapActivity in both modes: with a position it lists nearby stations, and with
 * is_show_bus_line it draws every line with its stations and vehicles. onMap reads BaiduMap's
 * private overlays field and filters it by class, so the tests can count what is on the map.
 * vehicles narrows those markers to the ones whose args_data begins with 湘K. Positions are
 * converted with Utils.gaoDeToBaidu, which takes longitude then latitude and returns them in that
 * order, so LatLng gets index 1 then index 0. The activity's own lists, mMarkers, mNearStations
 * and BUS_LINE_MARKS, are checked next to the map's contents.
 */
package com.cymeto.suqianbus.trip;

import static com.cymeto.suqianbus.trip.BusMapTesting.await;
import static com.cymeto.suqianbus.trip.BusMapTesting.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandIn;

/** The Baidu map screen (NearBmapActivity): nearby stations, and the real-time bus lines. */
@RunWith(RobolectricTestRunner.class)
public class NearBmapJobsTest {

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        StandIn.reset();
    }

    private static ActivityController<NearBmapActivity> open(Intent intent) {
        // setClass sets the component, so callers pass a bare Intent holding only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), NearBmapActivity.class);
        return Robolectric.buildActivity(NearBmapActivity.class, intent).setup();
    }

    private static String name(Marker m) {
        // Each marker's name comes from its extra-info Bundle under args_data, so every marker
        // passed here must carry that Bundle.
        return m.getExtraInfo().getString("args_data");
    }

    /** What the map holds (the map stand-in keeps its overlays). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> onMap(BaiduMap map, Class<T> type) throws Exception {
        // The unchecked cast relies on overlays being a List of Overlay; isInstance keeps only the
        // requested subtype, in map order.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<T> out = new ArrayList<>();
        for (Overlay o : (List<Overlay>) f.get(map)) if (type.isInstance(o)) out.add((T) o);
        return out;
    }

    /** The vehicle codes of the vehicle markers on the map. */
    private static List<String> vehicles(BaiduMap map) {
        List<String> out = new ArrayList<>();
        try {
            // The checked exception from reflection is wrapped, so vehicles can run inside await's
            // BooleanSupplier, which cannot throw one.
            for (Marker m : onMap(map, Marker.class)) if (name(m).startsWith("湘K")) out.add(name(m));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    @Test
    public void nearbyStationsFollowTheMapAndTheLastFix() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("lat", 27.7310);
        intent.putExtra("lng", 112.0030);
        ActivityController<NearBmapActivity> c = open(intent);
        NearBmapActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.anb_vp_item);
        await(() -> pager.getAdapter().getCount() > 0);
        assertEquals(a.mNearStations.size(), a.mMarkers.size());
        assertEquals(a.mNearStations.size(), ((LinearLayout) a.findViewById(R.id.anb_ll_point)).getChildCount());
        assertEquals("娄星广场", name(a.mMarkers.get(0)));

        // a tap on the third marker (the map zoomed in on it) turns the pager to it
        a.mBDMap.setMapStatus(MapStatusUpdateFactory.newLatLng(a.mMarkers.get(2).getPosition()));
        a.mBDMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at one, so zooming in on stations already shown brings no new request.
        assertEquals(1, calls("get_nearby_station"));
        MapView mapView = a.findViewById(R.id.anb_mv_map);
        // The projection gives the marker's screen pixel, where the synthetic tap is dispatched.
        Point p = a.mBDMap.getProjection().toScreenLocation(a.mMarkers.get(2).getPosition());
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.mipmap.icon_point_blue,
                shadowOf(((LinearLayout) a.findViewById(R.id.anb_ll_point)).getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(name(a.mMarkers.get(2)), ((TextView) pager.getChildAt(2).findViewById(R.id.inb_tv_name)).getText().toString());

        // the map moves south, out of the stations: asked again
        double[] south = Utils.gaoDeToBaidu(111.9920, 27.6980);
        a.mBDMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(south[1], south[0])));
        // Both conditions together show that the second request came back and the markers were
        // rebuilt with a different first station.
        await(() -> calls("get_nearby_station") == 2 && !"娄星广场".equals(name(a.mMarkers.get(0))));
        List<String> names = new ArrayList<>();
        for (Marker m : a.mMarkers) names.add(name(m));
        assertTrue(names.toString(), names.contains("娄底南站"));

        // far from any station: no pages, and the markers go off the map
        a.mBDMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(28.3, 113.0)));
        await(() -> calls("get_nearby_station") == 3 && a.mNearStations.isEmpty());
        assertEquals(0, onMap(a.mBDMap, Marker.class).size());

        // the last fix re-centres the map
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(27.7335);
        fix.setLongitude(112.0011);
        Intent broadcast = new Intent(a.getString(R.string.action_location));
        broadcast.putExtra(a.getString(R.string.args_data), fix);
        a.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.init_location).performClick();
        // The fix is in AMap coordinates, so the expected camera target is its Baidu conversion,
        // to within 1e-6.
        double[] bd = Utils.gaoDeToBaidu(112.0011, 27.7335);
        assertEquals(bd[1], a.mBDMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(bd[0], a.mBDMap.getMapStatus().target.longitude, 1e-6);
        c.destroy();
    }

    @Test
    public void allLinesAreDrawnWithStationsAndVehiclesAndTheStationsToggle() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("is_show_bus_line", true);
        ActivityController<NearBmapActivity> c = open(intent);
        NearBmapActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.bus_list_rv);
        // Waits until all four rows are laid out as children, because the loop below reads them by
        // child index.
        await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);

        a.findViewById(R.id.all_select_rl).performClick();
        // The select-all label switches to 取消 once every row is selected.
        await(() -> "取消".equals(((TextView) a.findViewById(R.id.text_is_select_all)).getText().toString()));
        for (int i = 0; i < 4; i++) assertTrue(list.getChildAt(i).findViewById(R.id.bus_select_img).isSelected());

        a.findViewById(R.id.selected_line_tv).performClick();
        // Four lines give four station requests and 20 station markers in BUS_LINE_MARKS.
        await(() -> calls("get_stationinfo_by_line") == 4 && a.BUS_LINE_MARKS.size() == 20);
        // The first vehicle poll is due 5 s after drawing, so the clock jumps 5 s before waiting
        // for three vehicles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> vehicles(a.mBDMap).size() == 3);
        assertTrue(vehicles(a.mBDMap).toString(), vehicles(a.mBDMap).containsAll(List.of("湘K00001", "湘K00003", "湘K00005")));
        // each line: a base line and a textured line through its anchor points
        List<Polyline> lines = onMap(a.mBDMap, Polyline.class);
        assertEquals(8, lines.size());
        // 23 markers on the map: the 20 stations plus the 3 vehicles.
        assertEquals(23, onMap(a.mBDMap, Marker.class).size());

        // hiding the stations redraws lines and vehicles only
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.is_show_bus_station_ll).getVisibility());
        a.findViewById(R.id.is_show_bus_station_btn).performClick();
        assertEquals("显示站点", ((TextView) a.findViewById(R.id.show_station_tv)).getText().toString());
        // Hiding the stations still requests them again (4 to 8), and stationArrrayList ends with
        // 4 entries.
        await(() -> calls("get_stationinfo_by_line") == 8 && a.stationArrrayList.size() == 4);
        // After another 5 s only the 3 vehicle markers remain on the map, while all 8 polylines
        // stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> {
            try {
                return onMap(a.mBDMap, Marker.class).size() == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(8, onMap(a.mBDMap, Polyline.class).size());

        // closed: the vehicles are asked no more
        c.destroy();
        // The real-time sleeps let any in-flight poll land, so two idle minutes after destroy must
        // add none.
        Thread.sleep(300);
        int polled = calls("get_line_vehicles_map");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Thread.sleep(300);
        assertEquals(polled, calls("get_line_vehicles_map"));
    }
}
