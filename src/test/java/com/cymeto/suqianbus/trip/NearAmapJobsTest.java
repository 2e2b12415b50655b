/*
 * Drives NearAmapActivity in nearby-stations mode, built from an Intent carrying lat, lng and
 * is_show_bus_line set to false. Stations near the position come back from StandIn, and the tests
 * check that they show up in step as ViewPager pages, dot views and map markers. Marker taps,
 * camera moves and the location broadcast are fed in directly. await, or a main-looper idle, lets
 * the async requests and posted UI updates finish before each assertion.
 */
package com.cymeto.suqianbus.trip;

import static com.cymeto.suqianbus.trip.BusMapTesting.await;
import static com.cymeto.suqianbus.trip.BusMapTesting.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.cymeto.suqianbus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StandIn;

/** The AMap nearby-stations screen (NearAmapActivity, is_show_bus_line=false) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NearAmapJobsTest {

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        StandIn.reset();
    }

    /**
     * lat and lng go in as doubles, and is_show_bus_line is set to false explicitly to select the
     * nearby-stations layout.
     */
    private static Intent at(double lat, double lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearAmapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("is_show_bus_line", false);
        return intent;
    }

    @Test
    public void showsTheStationsNearThePositionAsPagesDotsAndMarkers() {
        // a GPS position by 娄星广场
        ActivityController<NearAmapActivity> c = Robolectric.buildActivity(NearAmapActivity.class, at(27.7310, 112.0030)).setup();
        NearAmapActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.ana_vp_item);
        await(() -> pager.getAdapter().getCount() > 0);

        // Pages, dots and markers all match the station count, and index i of each refers to the
        // same station, as the checks at index 0 and 2 show.
        int n = a.mNearStations.size();
        assertEquals(n, pager.getAdapter().getCount());
        assertEquals(n, ((LinearLayout) a.findViewById(R.id.ana_ll_point)).getChildCount());
        assertEquals(n, a.mMarkers.size());
        assertEquals("娄星广场", a.mNearStations.get(0).getName());
        assertEquals("娄星广场", a.mMarkers.get(0).getTitle());
        TextView name = pager.getChildAt(0).findViewById(R.id.inb_tv_name);
        assertEquals("娄星广场", name.getText().toString());
        TextView cross = pager.getChildAt(0).findViewById(R.id.inb_tv_cross);
        // The actual text is the failure message, so a mismatch shows what the page said.
        assertTrue(cross.getText().toString(), cross.getText().toString().startsWith("途经") && cross.getText().toString().contains("1路"));

        // tapping the third marker turns to its page and its dot
        Marker third = a.mMarkers.get(2);
        // onMarkerClick is called directly, with no touch, to test only the selection logic.
        a.onMarkerClick(third);
        assertEquals(2, pager.getCurrentItem());
        LinearLayout dots = a.findViewById(R.id.ana_ll_point);
        // getCreatedFromResId tells which mipmap a background came from: blue for the selected
        // dot, gray for the others.
        assertEquals(R.mipmap.icon_point_blue, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_point_gray, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // a page opens the lines through its station
        pager.getChildAt(0).performClick();
        // getNextStartedActivity pops the intent the page click recorded; the station name travels
        // under args_data.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CrossLineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("娄星广场", started.getStringExtra("args_data"));
        c.destroy();
    }

    @Test
    public void movingTheMapOutOfTheStationsAsksAgainAndTheFixRecentres() {
        ActivityController<NearAmapActivity> c = Robolectric.buildActivity(NearAmapActivity.class, at(27.7310, 112.0030)).setup();
        NearAmapActivity a = c.get();
        await(() -> !a.mMarkers.isEmpty());
        // Exactly one nearby request at startup, which the move below must raise to two.
        assertEquals(1, calls("get_nearby_station"));

        // the map moves south to 娄底南站, out of the stations' bounds: asked again, new pages
        a.mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(27.6985, 111.9925), 16));
        await(() -> !a.mNearStations.isEmpty() && "娄底南站".equals(a.mNearStations.get(0).getName()));
        assertEquals(2, calls("get_nearby_station"));
        assertEquals("娄底南站", a.mMarkers.get(0).getTitle());
        TextView name = ((ViewPager) a.findViewById(R.id.ana_vp_item)).getChildAt(0).findViewById(R.id.inb_tv_name);
        assertEquals("娄底南站", name.getText().toString());

        // the last fix from the location broadcast re-centres the map
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(27.7335);
        fix.setLongitude(112.0011);
        Intent broadcast = new Intent(a.getString(R.string.action_location));
        broadcast.putExtra(a.getString(R.string.args_data), fix);
        a.sendBroadcast(broadcast);
        // The broadcast only stores the fix; the map moves to it once init_location is tapped and
        // the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.init_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LatLng target = a.mAMap.getCameraPosition().target;
        // A 0.001 degree tolerance allows for rounding in the camera target.
        assertEquals(27.7335, target.latitude, 0.001);
        assertEquals(112.0011, target.longitude, 0.001);
        c.destroy();
    }

    @Test
    public void withNoPositionNothingIsAsked() {
        // Without lat, lng or is_show_bus_line extras there is no position to ask about.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearAmapActivity.class);
        ActivityController<NearAmapActivity> c = Robolectric.buildActivity(NearAmapActivity.class, intent).setup();
        // Waiting for search_lines shows startup requests have run, so the zero below is not just
        // too early to tell.
        await(() -> calls("search_lines") > 0);
        assertEquals(0, calls("get_nearby_station"));
        assertEquals(0, ((ViewPager) c.get().findViewById(R.id.ana_vp_item)).getAdapter().getCount());
        c.destroy();
    }
}
