/*
 * Drives the Baidu route screen through Robolectric. Each test starts from a fresh, resumed
 * BDRouteActivity, taps a field to open the place picker, types into the picker and picks a row.
 * The picker's result Intent is then handed back to the route screen the way the framework would
 * deliver it. The helpers share one route activity and its controller, so openPicker must pause
 * the route screen before handBack resumes it. Plans built on the route screen are opened in the
 * detail activity, and the test checks the results the application object holds. Other tests cover
 * the banner slot, the picker's location receiver across pause and resume, and a delayed search
 * pending at destroy.
 */
package com.cymeto.suqianbus.route;

import static com.cymeto.suqianbus.route.AmapRouteJobsTest.click;
import static com.cymeto.suqianbus.route.AmapRouteJobsTest.idle;
import static com.cymeto.suqianbus.route.AmapRouteJobsTest.itemClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.route.bdmap.BDMapSearchActivity;
import com.cymeto.suqianbus.route.bdmap.BDRouteActivity;
import com.cymeto.suqianbus.route.bdmap.BDRouteDetailActivity;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.utils.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Baidu route planning: BDRouteActivity, BDMapSearchActivity, BDRouteDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaiduRouteJobsTest {
    /**
     * The running application, cast so tests can read the transit and bus-line results it holds
     * and look up string resources.
     */
    private SuqianApplication app;
    /**
     * Controller of the route screen under test; openPicker pauses it and handBack resumes it, so
     * the route screen goes through the same lifecycle as a real trip to the picker and back.
     */
    private ActivityController<BDRouteActivity> controller;
    private Activity route;

    @Before
    public void setUp() {
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so every test begins with the route screen
        // visible and its views inflated.
        controller = Robolectric.buildActivity(BDRouteActivity.class).setup();
        route = controller.get();
    }

    /**
     * Reads a view's text by id; the cast fails if the id names something other than a TextView.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view, checks that the tap started BDMapSearchActivity for a result, and pauses the
     * route screen. It then builds the picker from the very Intent that was started, so the picker
     * sees the same extras the route screen set.
     */
    private Activity openPicker(int tappedId) {
        click(route.findViewById(tappedId));
        Intent started = shadowOf(route).getNextStartedActivityForResult().intent;
        assertEquals(BDMapSearchActivity.class.getName(), started.getComponent().getClassName());
        controller.pause();
        return Robolectric.buildActivity(BDMapSearchActivity.class, started).setup().get();
    }

    /**
     * Completes a pick: the picker must already be finishing. Its result Intent is delivered to
     * the route screen with RESULT_OK, and the route screen is resumed. The main looper is drained
     * so posted UI work has run, and the Record stored under args_data is returned.
     */
    private Record handBack(Activity search) {
        assertTrue(search.isFinishing());
        Intent data = shadowOf(search).getResultIntent();
        // receiveResult looks up the request by its Intent, so passing the picker's own starting
        // Intent ties the result to the request made in openPicker.
        shadowOf(route).receiveResult(search.getIntent(), Activity.RESULT_OK, data);
        controller.resume();
        idle();
        return data.getParcelableExtra(app.getString(R.string.args_data));
    }

    /**
     * Enters a keyword and idles so the picker's text handling runs. The station result list must
     * be visible, so a keyword with no matches fails here rather than later.
     */
    private ListView type(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.as_et_edit)).setText(keyword);
        idle();
        ListView list = search.findViewById(R.id.as_lv_station);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    @Test
    public void planByPickedStopAndLineStationThenOpenPlan() {
        // With neither end chosen, the plan button only shows a toast.
        click(route.findViewById(R.id.ar_b_right));
        assertEquals("请输入完整起始站点", ShadowToast.getTextOfLatestToast());

        Activity search = openPicker(R.id.ar_tv_star);
        itemClick(type(search, "火车站"), 0);
        assertEquals("火车站", handBack(search).getName());

        // a line among the places: its stations come up in the sheet, a pick there is the end
        search = openPicker(R.id.ar_tv_end);
        itemClick(type(search, "5路"), 0);
        // Picking a line row opens a dialog sheet of its stations; taking the last index makes the
        // end the line's final listed station, e.g. 12 stations give index 11.
        ListView stations = ShadowDialog.getLatestDialog().findViewById(R.id.ps_lv_stations);
        int last = stations.getAdapter().getCount() - 1;
        itemClick(stations, last);
        Record end = handBack(search);
        // isBusLine is an int flag; 1 marks a record made from a line's station, and such a record
        // must carry the station uid.
        assertEquals(1, end.isBusLine());
        assertNotNull(end.getBusStationUid());
        assertEquals(end.getName(), text(route, R.id.ar_tv_end));

        // With both ends set, the plan button fills the plan list. Switching to the walk option
        // must leave it non-empty, and the first row's info must mention boarding (上车).
        click(route.findViewById(R.id.ar_b_right));
        ListView plans = route.findViewById(R.id.ar_lv_list);
        assertEquals(View.VISIBLE, plans.getVisibility());
        assertTrue(plans.getAdapter().getCount() > 0);
        click(route.findViewById(R.id.ar_rb_walk));
        assertTrue(plans.getAdapter().getCount() > 0);
        View row = plans.getAdapter().getView(0, null, plans);
        assertTrue(((TextView) row.findViewById(R.id.irb_tv_info)).getText().toString().contains("上车"));

        // Opening a plan starts the detail screen. By then the application must hold the transit
        // result and at least one bus-line result.
        plans.performItemClick(row, 0, 0);
        Intent detail = shadowOf(route).getNextStartedActivity();
        assertEquals(BDRouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(app.getmTransitRouteResult());
        assertTrue(app.getmBusLineResults().size() > 0);
        Activity d = Robolectric.buildActivity(BDRouteDetailActivity.class, detail).setup().get();
        // The detail pager and its row of dots each have one entry per plan shown in the list.
        assertEquals(plans.getAdapter().getCount(), ((ViewPager) d.findViewById(R.id.ard_vp_item)).getAdapter().getCount());
        assertEquals(plans.getAdapter().getCount(), ((LinearLayout) d.findViewById(R.id.ard_ll_point)).getChildCount());
        ListView steps = d.findViewById(R.id.ard_lv_segment);
        // Walks the segment rows except the first and last and taps expand on each visible bus
        // block. expanded keeps the outcome of the last such tap: its text begins with a newline
        // once the stations are listed.
        boolean expanded = false;
        for (int i = 1; i < steps.getAdapter().getCount() - 1; i++) {
            View s = steps.getAdapter().getView(i, null, steps);
            if (s.findViewById(R.id.ibd_ll_bus).getVisibility() == View.VISIBLE) {
                TextView expand = s.findViewById(R.id.ibd_tv_expand);
                expand.performClick();
                expanded = expand.getText().toString().startsWith("\n");
            }
        }
        assertTrue("a ride lists its stations from the line results", expanded);
        // The bounds span latitudes 20 to 40 and longitudes 100 to 125, and the detail map must
        // have at least three markers inside them.
        LatLngBounds all = new LatLngBounds.Builder().include(new LatLng(20, 100)).include(new LatLng(40, 125)).build();
        assertTrue(((MapView) d.findViewById(R.id.ard_map)).getMap().getMarkersInBounds(all).size() >= 3);
    }

    @Test
    public void favouriteTapSetsEndAndLineHistoryReopensStations() {
        // A pick made through the add button shows up as the only row of the use list, and tapping
        // that row sets the end field to the picked name.
        Activity search = openPicker(R.id.ar_b_add);
        itemClick(type(search, "大科"), 0);
        handBack(search);
        ListView use = route.findViewById(R.id.ar_lv_use);
        assertEquals(1, use.getAdapter().getCount());
        itemClick(use, 0);
        assertEquals("大科", text(route, R.id.ar_tv_end));

        search = openPicker(R.id.ar_tv_end);
        itemClick(type(search, "3路"), 0);
        ListView stations = ShadowDialog.getLatestDialog().findViewById(R.id.ps_lv_stations);
        // Takes the first station of 3路, so the sheet reopened from history later should list this
        // same station first.
        itemClick(stations, 0);
        Record lineStation = handBack(search);
        // After these picks exactly two records of kind 3 exist in the local database.
        assertEquals(2, LitePal.where("kind = 3").count(Record.class));

        // in the picker's history the line-station record searches its line again
        search = openPicker(R.id.ar_tv_star);
        // Scans every history row but the last for a record with isBusLine 1; if several match,
        // the last one wins.
        ListView history = search.findViewById(R.id.as_lv_history);
        int row = -1;
        for (int i = 0; i < history.getAdapter().getCount() - 1; i++) {
            if (((Record) history.getAdapter().getItem(i)).isBusLine() == 1) {
                row = i;
            }
        }
        // Keeping the previous latest dialog proves the history tap opened a new sheet that is
        // showing, rather than leaving an old one on top.
        Dialog before = ShadowDialog.getLatestDialog();
        itemClick(history, row);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != before && sheet.isShowing());
        ListView again = sheet.findViewById(R.id.ps_lv_stations);
        // The reopened sheet's first station name must equal the one picked earlier at position 0.
        assertEquals(lineStation.getName(), ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.isp_tv_name)).getText().toString());
    }

    @Test
    public void bannerContainerShowsWhenTheRouteAdIsOn() {
        // The route banner is switched on by AD_CONFIG_4 set to "1" in the app's preference file;
        // commit() writes synchronously, so the activity built next reads the value.
        app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE)
                .edit().putString("AD_CONFIG_4", "1").commit();
        Activity withAd = Robolectric.buildActivity(BDRouteActivity.class).setup().get();
        assertEquals(View.VISIBLE, withAd.findViewById(R.id.ad_container).getVisibility());
    }

    /**
     * Intent for opening the picker on its own, carrying the start-field flag the route screen
     * passes.
     */
    private Intent pickerIntent() {
        return new Intent(app, BDMapSearchActivity.class)
                .putExtra(app.getString(R.string.args_flag), app.getResources().getInteger(R.integer.flag_star));
    }

    @Test
    public void pickerPausedAndResumedHoldsOneLocationReceiver() {
        ActivityController<BDMapSearchActivity> c = Robolectric.buildActivity(BDMapSearchActivity.class, pickerIntent()).setup();
        // A pause and resume must leave exactly one receiver for the location action, and a full
        // teardown must remove it.
        c.pause().resume();
        Intent fix = new Intent(app.getString(R.string.action_location));
        assertEquals(1, shadowOf(app).getReceiversForIntent(fix).size());
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(fix).size());
    }

    @Test
    public void leavingPickerRightAfterTypingDropsThePendingSearch() throws ReflectiveOperationException {
        ActivityController<BDMapSearchActivity> c = Robolectric.buildActivity(BDMapSearchActivity.class, pickerIntent()).setup();
        BDMapSearchActivity search = c.get();
        ((EditText) search.findViewById(R.id.as_et_edit)).setText("火车站");
        c.pause().stop().destroy();
        // handler and delayRun are private, so reflection reads them to show the pending runnable
        // is no longer queued after destroy.
        Field handler = BDMapSearchActivity.class.getDeclaredField("handler");
        Field delayRun = BDMapSearchActivity.class.getDeclaredField("delayRun");
        handler.setAccessible(true);
        delayRun.setAccessible(true);
        assertFalse(((Handler) handler.get(search)).hasCallbacks((Runnable) delayRun.get(search)));
    }
}
