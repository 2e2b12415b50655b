/*
 * Drives NearAmapActivity in bus-line mode under Robolectric and checks the selection drawer,
 * station markers, drawn polylines and vehicle polling. Each test starts and resets StandIn first.
 * open builds the activity and waits for the four-row line list; recordPolylines then wraps the
 * map's internal engine so each Polyline it returns can be counted. The tests click views, move
 * the paused main looper's clock with idle and settle to fire delayed work and the drawer slide,
 * and use await until the counters from calls or the marker lists reach the expected sizes.
 */
package com.cymeto.suqianbus.trip;

import static com.cymeto.suqianbus.trip.BusMapTesting.await;
import static com.cymeto.suqianbus.trip.BusMapTesting.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.widget.dialog.ErrorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

import backend.StandIn;

/** The AMap real-time bus-line map (NearAmapActivity, is_show_bus_line=true) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NearAmapBusLineJobsTest {
    /**
     * open sets a and list, and the helpers read them, so every test must call open before
     * anything else.
     */
    private NearAmapActivity a;
    private RecyclerView list;

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        // reset runs before each test because the exact call counts asserted below assume a fresh
        // StandIn.
        StandIn.reset();
    }

    private ActivityController<NearAmapActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearAmapActivity.class);
        intent.putExtra("is_show_bus_line", true);
        // setup runs create, start, resume and makes the window visible, so the views are laid out
        // and the list can bind rows.
        ActivityController<NearAmapActivity> c = Robolectric.buildActivity(NearAmapActivity.class, intent).setup();
        a = c.get();
        list = a.findViewById(R.id.bus_list_rv);
        // The list fills asynchronously; four rows is the full line list, which the filter steps
        // below also expect to get back.
        await(() -> list.getAdapter().getItemCount() == 4);
        return c;
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's virtual clock forward by ms and runs each task that
        // falls due, so a 5 s or 60 s delay costs no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the drawer's slide as the display's frames would (Robolectric draws no frames). */
    static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames give about 960 ms of virtual time, and computeScroll lets
        // DrawerLayout advance its settling drag helpers one step per frame.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    /** Lets the map's own engine draw, and keeps each polyline it hands back. */
    private static List<Polyline> recordPolylines(AMap map) throws Exception {
        // Synchronized because the proxy adds entries on whatever thread draws, while the test
        // reads the list from its own thread.
        List<Polyline> drawn = Collections.synchronizedList(new ArrayList<>());
        // AMap keeps its drawing engine in a private field named a; its declared type must be an
        // interface, because Proxy can only implement interfaces.
        Field f = AMap.class.getDeclaredField("a");
        f.setAccessible(true);
        Object engine = f.get(map);
        // The proxy forwards every call unchanged to the real engine, so drawing goes on as before
        // and only Polyline return values are also recorded.
        f.set(map, Proxy.newProxyInstance(engine.getClass().getClassLoader(), new Class<?>[]{f.getType()}, (proxy, m, args) -> {
            Object r;
            try {
                r = m.invoke(engine, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause gives the caller the engine's own exception instead of a
                // reflection wrapper.
                throw e.getCause();
            }
            if (r instanceof Polyline) drawn.add((Polyline) r);
            return r;
        }));
        return drawn;
    }

    private String rowName(int i) {
        // getChildAt counts laid-out child views, not adapter positions, so row i matches item i
        // only while the list sits at its top.
        return ((TextView) list.getChildAt(i).findViewById(R.id.bus_name_tv)).getText().toString();
    }

    private static List<String> titles(List<Marker> markers) {
        List<String> out = new ArrayList<>();
        // Keeps marker order and duplicates, so two markers with the same title appear twice.
        for (Marker m : markers) out.add(m.getTitle());
        return out;
    }

    @Test
    public void selectedLinesAreDrawnWithStationsAndPolledVehicles() throws Exception {
        ActivityController<NearAmapActivity> c = open();
        List<Polyline> lines = recordPolylines(a.mAMap);
        DrawerLayout drawer = a.findViewById(R.id.anb_layout);
        View drawerView = a.findViewById(R.id.draw_layout_id);

        // This click opens the drawer, and settle must finish the slide before isDrawerOpen
        // reports true.
        a.findViewById(R.id.is_show_bus_line).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(drawerView));

        // filter to 2路 and pick it, then the full list again and pick 1路 as well
        EditText input = a.findViewById(R.id.input_bus_et);
        input.setText("2");
        // idle(100) lets the filter's posted work run; await then waits until both the adapter and
        // the laid-out children are down to one row.
        idle(100);
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("2路", rowName(0));
        list.getChildAt(0).performClick();
        assertTrue(list.getChildAt(0).findViewById(R.id.bus_select_img).isSelected());
        // Clearing the filter brings all four rows back with 1路 first; the later station check
        // shows the earlier 2路 choice survived the filter change.
        input.setText("");
        idle(100);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("1路", rowName(0));
        list.getChildAt(0).performClick();

        a.findViewById(R.id.selected_line_tv).performClick();
        // Confirming draws both chosen lines; 15 is the total number of station markers for 2路 and
        // 1路 together.
        await(() -> a.BUS_LINE_MARKS.size() == 15);
        // the vehicle poll starts 5 s after the last line is drawn
        idle(5000);
        // At least two vehicle markers are awaited, and the next lines then pin down which vehicle
        // codes are present and which is absent.
        await(() -> a.BUS_LOCATION_MARKS.size() >= 2);
        settle(drawer);
        // Confirming also closes the drawer, once settle has run its slide.
        assertFalse(drawer.isDrawerOpen(drawerView));
        List<String> stations = titles(a.BUS_LINE_MARKS);
        assertTrue(stations.toString(), stations.contains("2路:娄底南站") && stations.contains("1路:汽车总站"));
        assertTrue(titles(a.BUS_LOCATION_MARKS).containsAll(List.of("湘K00001", "湘K00003")));
        assertFalse(titles(a.BUS_LOCATION_MARKS).contains("湘K00002"));
        // One anchor request and one station request for each of the two chosen lines.
        assertEquals(2, calls("get_polygon_anchor"));
        assertEquals(2, calls("get_stationinfo_by_line"));
        // each line is drawn through its 8 anchor points
        assertEquals(2, lines.size());
        assertEquals(8, lines.get(0).getPoints().size());
        assertEquals(8, lines.get(1).getPoints().size());

        // two lines: the vehicles are asked again every minute
        int polled = calls("get_line_vehicles_map");
        idle(60_000);
        await(() -> calls("get_line_vehicles_map") == polled + 1);

        // hiding the vehicles redraws the lines and stations and stops the polling
        a.findViewById(R.id.show_car_ll).performClick();
        assertEquals("显示车辆", ((TextView) a.findViewById(R.id.show_car_tv)).getText().toString());
        // The redraw asks for stations again (2 to 4), and BUS_LINE_MARKS doubles from 15 to 30;
        // two idle minutes with no further poll show the polling stopped.
        await(() -> calls("get_stationinfo_by_line") == 4 && a.BUS_LINE_MARKS.size() == 30);
        idle(120_000);
        assertEquals(polled + 1, calls("get_line_vehicles_map"));

        // hiding the stations redraws the lines only
        a.findViewById(R.id.is_show_bus_station_btn).performClick();
        assertEquals("显示站点", ((TextView) a.findViewById(R.id.show_station_tv)).getText().toString());
        // Stations are still requested again (4 to 6) and anchors reach 6, yet BUS_LINE_MARKS
        // stays at 30, so no station markers are added.
        await(() -> calls("get_stationinfo_by_line") == 6);
        assertEquals(6, calls("get_polygon_anchor"));
        assertEquals(30, a.BUS_LINE_MARKS.size());
        c.destroy();
    }

    @Test
    public void aFailedLineShowsTheErrorDialogAndTheOthersGoOn() throws Exception {
        ActivityController<NearAmapActivity> c = open();
        List<Polyline> lines = recordPolylines(a.mAMap);
        // Chooses the first two rows, then stops StandIn so that every request the confirm makes
        // fails.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        StandIn.stop();
        try {
            a.findViewById(R.id.selected_line_tv).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
            // One more virtual second shows the failure left no polylines, no station markers and
            // an open activity.
            idle(1000);
            assertTrue(lines.isEmpty());
            assertTrue(a.BUS_LINE_MARKS.isEmpty());
            assertFalse(a.isFinishing());
        } finally {
            // Restarted in finally, so StandIn comes back up even when an assertion above fails.
            assertTrue(StandIn.start());
        }
        c.destroy();
    }

    @Test
    public void confirmingAgainDrawsTheStationsAgainAndClosingStopsThePolling() throws Exception {
        ActivityController<NearAmapActivity> c = open();
        list.getChildAt(0).performClick();
        a.findViewById(R.id.selected_line_tv).performClick();
        // With one line chosen, its station count is saved for the doubling check below.
        await(() -> calls("get_stationinfo_by_line") == 1 && !a.BUS_LINE_MARKS.isEmpty());
        int drawn = a.BUS_LINE_MARKS.size();

        // confirmed again: the cleared map gets the stations again
        a.findViewById(R.id.selected_line_tv).performClick();
        // A second confirm asks again (1 to 2) and BUS_LINE_MARKS grows to twice the first count,
        // so the list keeps the old markers while the map gets new ones.
        await(() -> calls("get_stationinfo_by_line") == 2 && a.BUS_LINE_MARKS.size() == 2 * drawn);

        // one line: the vehicles are asked every 5 s, until the screen closes
        idle(5000);
        await(() -> calls("get_line_vehicles_map") >= 1);
        // A full teardown, after which no further poll may run.
        c.pause().stop().destroy();
        // The real-time sleeps let a request already running off the main thread land before
        // counting and after idling.
        Thread.sleep(300);
        int polled = calls("get_line_vehicles_map");
        idle(60_000);
        Thread.sleep(300);
        assertEquals(polled, calls("get_line_vehicles_map"));
    }
}
