/*
 * Exercises AMap route planning under Robolectric. RouteActivity starts AmapSearchActivity for a
 * result; the test builds that activity by hand from the started intent, taps a row, and feeds its
 * result intent back to the route screen. The route screen then plans bus routes and opens
 * BusRouteDetailActivity. The fields route and routeController are set by startRoute and used by
 * pick and handBack, so startRoute must run first. LitePal Record rows carry history and
 * favourites between screens. Every tap goes through click or itemClick, which clear
 * OnClickHelper's tap guard and then idle the main looper for a second, so that posted work and
 * callbacks have run before the assertions.
 */
package com.cymeto.suqianbus.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.route.adapter.BusStationBaseAdapter;
import com.cymeto.suqianbus.route.utils.SchemeBusStep;
import com.cymeto.suqianbus.route.widget.BusSegmentListAdapter;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** AMap route planning: RouteActivity/TransferFragment, AmapSearchActivity, BusRouteDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class AmapRouteJobsTest {
    /**
     * Cast to SuqianApplication so the test can read getBusRouteResult, which the plan list fills
     * before opening a detail.
     */
    private SuqianApplication app;
    private Activity route;
    /**
     * Kept so pick and handBack can pause and resume the route screen around the picker, as if the
     * user left and returned.
     */
    private ActivityController<RouteActivity> routeController;

    @Before
    public void setUp() {
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        // the consent the splash screen records before any AMap search
        ServiceSettings.updatePrivacyShow(app, true, true);
        // Consent is granted before each test. Tests that withdraw it restore it in a finally
        // block, so later tests can still search.
        ServiceSettings.updatePrivacyAgree(app, true);
    }

    static void idle() {
        // Runs the main-looper tasks due within the next second of looper time, which is where
        // posted UI work and delivered callbacks land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** A tap a second after the last one: OnClickHelper drops taps within 1000 ms of real time. */
    static void unguard() {
        try {
            Field f = OnClickHelper.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // The field is static, hence the null target. Zeroing it makes the next tap count as
            // far more than 1000 ms after the last one.
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test rather than silently letting taps be
            // dropped.
            throw new AssertionError(e);
        }
    }

    private int integer(int id) {
        // Reads integer resources such as the type codes and the picker flags that Records and
        // intents carry.
        return app.getResources().getInteger(id);
    }

    /**
     * Generic, so callers pick the view type without a cast.
     */
    private <T extends View> T v(Activity a, int id) {
        return a.findViewById(id);
    }

    public static void click(View view) {
        // The guard is cleared before the click, or a second tap within a second would be ignored;
        // the idle after it lets the click's work run.
        unguard();
        view.performClick();
        idle();
    }

    public static void itemClick(ListView list, int position) {
        unguard();
        // Passes a freshly built row as the clicked view and uses the position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Opens the picker the tap started, types the keyword and hands the first row of the list back to the route screen. */
    private Record pick(View tapped, String keyword, int listId) {
        click(tapped);
        // The route screen must have started the picker for a result; the captured intent is
        // reused both to build the picker and to deliver the result.
        Intent started = shadowOf(route).getNextStartedActivityForResult().intent;
        assertEquals(AmapSearchActivity.class.getName(), started.getComponent().getClassName());
        routeController.pause();
        Activity search = Robolectric.buildActivity(AmapSearchActivity.class, started).setup().get();
        ((EditText) v(search, R.id.as_et_edit)).setText(keyword);
        // Typing triggers the search; the idle lets its results reach the list before the list is
        // checked.
        idle();
        ListView list = v(search, listId);
        assertEquals(View.VISIBLE, list.getVisibility());
        itemClick(list, 0);
        return handBack(search, started);
    }

    private Record handBack(Activity search, Intent started) {
        // A pick must finish the picker. Its result intent is delivered to the route screen with
        // the original request intent, and then the route screen resumes.
        assertTrue(search.isFinishing());
        Intent data = shadowOf(search).getResultIntent();
        shadowOf(route).receiveResult(started, Activity.RESULT_OK, data);
        routeController.resume();
        idle();
        // The picked Record travels in the args_data extra of the result.
        return data.getParcelableExtra(app.getString(R.string.args_data));
    }

    private void startRoute() {
        // setup runs the route screen through create, start and resume before the first tap.
        routeController = Robolectric.buildActivity(RouteActivity.class).setup();
        route = routeController.get();
        idle();
    }

    @Test
    public void planBetweenPickedPointsThenOpenPlanOnMap() {
        startRoute();
        // 火车站 resolves through the station list, while 人文科技 below resolves through the POI list to
        // 人文科技学院.
        Record start = pick(v(route, R.id.ar_tv_star), "火车站", R.id.as_lv_station);
        assertEquals("火车站", start.getName());
        assertEquals("火车站", ((TextView) v(route, R.id.ar_tv_star)).getText().toString());
        Record end = pick(v(route, R.id.ar_tv_end), "人文科技", R.id.as_lv_poi);
        assertEquals("人文科技学院", ((TextView) v(route, R.id.ar_tv_end)).getText().toString());
        // both picks are kept as kind-1 history
        assertEquals(2, LitePal.where("kind = 1").count(Record.class));

        // ar_b_right plans between the two points and swaps the input view for the plan list.
        click(v(route, R.id.ar_b_right));
        ListView plans = v(route, R.id.ar_lv_list);
        assertEquals(View.VISIBLE, plans.getVisibility());
        assertTrue(plans.getAdapter().getCount() > 0);
        // The title is "start - end", built from the two picked names.
        assertEquals("火车站 - 人文科技学院", ((TextView) v(route, R.id.title_tv)).getText().toString());
        View row = plans.getAdapter().getView(0, null, plans);
        // The first plan's summary names the station where the ride begins.
        assertTrue(((TextView) row.findViewById(R.id.irb_tv_info)).getText().toString().contains("火车站 上车"));

        // a tap on a plan hands the result over and opens its detail
        row.performClick();
        // A plan opens its detail with a plain start, not for a result. The position goes in an
        // extra, and the route result itself stays on the application.
        Intent detail = shadowOf(route).getNextStartedActivity();
        assertEquals(BusRouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra(AppConstant.ARGS_POSITION, -1));
        assertNotNull(app.getBusRouteResult());
        ActivityController<BusRouteDetailActivity> c = Robolectric.buildActivity(BusRouteDetailActivity.class, detail).setup();
        BusRouteDetailActivity d = c.get();
        assertEquals(detail.getStringExtra(AppConstant.ROUT_BUS_CONTENT_TITLE), ((TextView) v(d, R.id.title_tv)).getText().toString());
        ListView steps = v(d, R.id.ard_lv_segment);
        int n = steps.getAdapter().getCount();
        // Three rows at least: the opening "my location" row, one step or more, and a closing row.
        assertTrue(n >= 3);
        View first = steps.getAdapter().getView(0, null, steps);
        assertEquals("我的位置", ((TextView) first.findViewById(R.id.ibd_tv_title)).getText().toString());
        boolean bus = false;
        // Only the middle rows are scanned, and at least one of them must be a bus leg boarding at
        // 火车站.
        for (int i = 1; i < n - 1; i++) {
            View s = steps.getAdapter().getView(i, null, steps);
            if (s.findViewById(R.id.ibd_ll_bus).getVisibility() == View.VISIBLE) {
                bus = true;
                assertEquals("火车站", ((TextView) s.findViewById(R.id.ibd_tv_on)).getText().toString());
            }
        }
        assertTrue(bus);
        // The detail screen's point strip holds one child per plan in the list.
        assertEquals(plans.getAdapter().getCount(), ((android.widget.LinearLayout) v(d, R.id.ard_ll_point)).getChildCount());
        // At least two markers, the start and the end, must be on the detail map.
        assertTrue(((com.amap.api.maps2d.MapView) v(d, R.id.ard_map)).getMap().getMapScreenMarkers().size() >= 2);
    }

    @Test
    public void missingStartPointToasts() {
        startRoute();
        click(v(route, R.id.ar_b_right));
        // Planning with no start only toasts; the result area stays hidden.
        assertEquals("请输入完整起始站点", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v(route, R.id.ar_ll_content).getVisibility());
    }

    private static ListView sheetList() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The station sheet must still be showing when its list is read.
        assertTrue(sheet.isShowing());
        return sheet.findViewById(R.id.ps_lv_stations);
    }

    private static void longPress(ListView list, int position) {
        // Calls the listener directly with a null view, so this relies on the listener not
        // touching the view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    private static void confirmDelete(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message is 删除- followed by the record's name, and confirming deletes
        // it.
        assertEquals("删除-" + name, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) v(route, id)).getText().toString();
    }

    @Test
    public void policiesSwapAndEmptyPlanHint() {
        startRoute();
        pick(v(route, R.id.ar_tv_star), "火车站", R.id.as_lv_station);
        pick(v(route, R.id.ar_tv_end), "花山", R.id.as_lv_station);
        click(v(route, R.id.ar_b_right));
        ListView plans = v(route, R.id.ar_lv_list);
        // Holds the previous adapter, so each policy switch can be checked for a new one.
        Object timeFirst = plans.getAdapter();
        for (int tab : new int[]{R.id.ar_rb_switch, R.id.ar_rb_walk, R.id.ar_rb_time}) {
            click(v(route, tab));
            // Every policy tab must replace the adapter and produce at least one plan.
            assertTrue(plans.getAdapter() != timeFirst && plans.getAdapter().getCount() > 0);
            timeFirst = plans.getAdapter();
        }
        // The swap button exchanges start and end, which flips the title and plans again.
        click(v(route, R.id.ar_ib_switch));
        assertEquals("花山", text(R.id.ar_tv_star));
        assertEquals("花山 - 火车站", text(R.id.title_tv));
        assertTrue(plans.getAdapter() != timeFirst && plans.getAdapter().getCount() > 0);

        // back to the input view; the end taken from history equals the start: no plan, the hint shows
        click(v(route, R.id.ar_ib_back));
        assertEquals(View.VISIBLE, v(route, R.id.ar_ll_use).getVisibility());
        ListView history = v(route, R.id.ar_lv_history);
        // The history adapter has one row more than its records, so this count means two saved
        // picks.
        assertEquals(2, history.getAdapter().getCount() - 1);
        // History order is not fixed here, so the row holding 花山 is looked up.
        int flower = "花山".equals(((Record) history.getAdapter().getItem(0)).getName()) ? 0 : 1;
        itemClick(history, flower);
        assertEquals("花山", text(R.id.ar_tv_end));
        click(v(route, R.id.ar_b_right));
        // After the swap the start is 花山 too, so this plan has identical ends.
        assertEquals(View.VISIBLE, v(route, R.id.ar_tv_hint).getVisibility());
        assertEquals(View.GONE, plans.getVisibility());
    }

    @Test
    public void homeWorkShortcutsAndFavourites() {
        startRoute();
        // no home yet: the picker opens and its pick becomes home
        pick(v(route, R.id.ar_tv_home), "万豪", R.id.as_lv_station);
        assertEquals("万豪城市广场", text(R.id.ar_tv_home));
        Record home = LitePal.where("typeCode = ?", "" + integer(R.integer.type_home)).findFirst(Record.class);
        assertEquals("万豪城市广场", home.getName());
        click(v(route, R.id.ar_tv_home));
        // Once home is set, the same tap fills the end with it instead of opening the picker.
        assertEquals("万豪城市广场", text(R.id.ar_tv_end));
        pick(v(route, R.id.ar_tv_work), "市政府", R.id.as_lv_station);
        assertEquals("市政府", text(R.id.ar_tv_work));
        v(route, R.id.ar_tv_home).performLongClick();
        // Long-pressing home and confirming removes its Record and resets the label to 点击设置,
        // leaving work untouched.
        confirmDelete("万豪城市广场");
        assertEquals("点击设置", text(R.id.ar_tv_home));
        assertEquals(0, LitePal.where("typeCode = ?", "" + integer(R.integer.type_home)).count(Record.class));
        assertEquals("市政府", text(R.id.ar_tv_work));

        // The add button also goes through the picker; its pick becomes a favourite in ar_lv_use.
        pick(v(route, R.id.ar_b_add), "娄底一中", R.id.as_lv_station);
        ListView use = v(route, R.id.ar_lv_use);
        assertEquals(1, use.getAdapter().getCount());
        itemClick(use, 0);
        assertEquals("娄底一中", text(R.id.ar_tv_end));
        // A favourite is removed by a long press plus confirmation, which empties the list.
        longPress(use, 0);
        confirmDelete("娄底一中");
        assertEquals(0, use.getAdapter().getCount());
    }

    @Test
    public void lineStationsInSheetAndHistoryLineReopensThem() {
        startRoute();
        click(v(route, R.id.ar_tv_end));
        Intent started = shadowOf(route).getNextStartedActivityForResult().intent;
        routeController.pause();
        Activity search = Robolectric.buildActivity(AmapSearchActivity.class, started).setup().get();
        ((EditText) v(search, R.id.as_et_edit)).setText("1路");
        idle();
        ListView lines = v(search, R.id.as_lv_line);
        assertEquals(View.VISIBLE, lines.getVisibility());
        // Tapping a line does not finish the picker; it opens a sheet listing that line's
        // stations.
        itemClick(lines, 0);
        ListView stations = sheetList();
        assertTrue(stations.getAdapter().getCount() > 2);
        // Picking the second station in the sheet finishes the picker with that station as the
        // result.
        itemClick(stations, 1);
        Record picked = handBack(search, started);
        assertEquals(((com.amap.api.services.busline.BusStationItem) stations.getAdapter().getItem(1)).getBusStationName(), picked.getName());
        assertEquals(picked.getName(), text(R.id.ar_tv_end));

        // history: the line record opens its stations again, a pick there becomes the end
        ListView history = v(route, R.id.ar_lv_history);
        int line = -1;
        // The loop stops before the extra last row and keeps the last index with the type_line
        // code; with no such row, line stays -1 and the tap below fails.
        for (int i = 0; i < history.getAdapter().getCount() - 1; i++) {
            if (((Record) history.getAdapter().getItem(i)).getTypeCode() == integer(R.integer.type_line)) {
                line = i;
            }
        }
        itemClick(history, line);
        ListView again = sheetList();
        // A station picked from the reopened sheet becomes the end directly, with no picker in
        // between.
        itemClick(again, 0);
        assertEquals(((com.amap.api.services.busline.BusStationItem) again.getAdapter().getItem(0)).getBusStationName(), text(R.id.ar_tv_end));
    }

    @Test
    public void searchMyLocationAndHistoryDeleteClear() {
        Intent intent = new Intent(app, AmapSearchActivity.class)
                .putExtra(app.getString(R.string.args_flag), integer(R.integer.flag_star));
        Activity search = Robolectric.buildActivity(AmapSearchActivity.class, intent).setup().get();
        assertEquals(View.GONE, v(search, R.id.as_ll_location).getVisibility());
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(27.7281);
        here.setLongitude(112.0085);
        here.setCityCode(app.getString(R.string.city_code));
        here.setPoiName("娄星广场");
        // The fix arrives as an action_location broadcast carrying an AMapLocation in args_data.
        app.sendBroadcast(new Intent(app.getString(R.string.action_location)).putExtra(app.getString(R.string.args_data), here));
        idle();
        assertEquals(View.VISIBLE, v(search, R.id.as_ll_location).getVisibility());
        click(v(search, R.id.as_ll_location));
        Record me = shadowOf(search).getResultIntent().getParcelableExtra(app.getString(R.string.args_data));
        // The location row returns a Record named "我的位置 - " plus the POI name, with the fix's
        // coordinates.
        assertEquals("我的位置 - 娄星广场", me.getName());
        assertEquals(27.7281, me.getLat(), 1e-9);

        for (String name : new String[]{"火车站", "大科"}) {
            Record r = new Record();
            r.setKind(1);
            r.setTypeCode(integer(R.integer.type_station));
            r.setName(name);
            // Saved directly as kind-1 station history, so the picker built next lists both.
            r.save();
        }
        search = Robolectric.buildActivity(AmapSearchActivity.class).setup().get();
        ListView history = v(search, R.id.as_lv_history);
        assertEquals(2, history.getAdapter().getCount() - 1);
        longPress(history, 0);
        Dialog hint = ShadowDialog.getLatestDialog();
        // A long press asks first, through the picker's own hint dialog, naming the record.
        assertEquals("确定要删除- 火车站 ?", ((TextView) hint.findViewById(R.id.dh_tv_content)).getText().toString());
        click(hint.findViewById(R.id.dh_b_positive));
        assertEquals(1, history.getAdapter().getCount() - 1);
        // With one record left, position 1 is the extra last row; tapping it deletes every kind-1
        // record and hides the list.
        click(history.getAdapter().getView(1, null, history));
        assertEquals(0, LitePal.where("kind = 1").count(Record.class));
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void typingWithoutSearchConsentLeavesHistoryShown() {
        // Withdraws search consent; finally restores it so later tests still search.
        ServiceSettings.updatePrivacyAgree(app, false);
        try {
            Activity search = Robolectric.buildActivity(AmapSearchActivity.class).setup().get();
            ((EditText) v(search, R.id.as_et_edit)).setText("火车站");
            idle();
            // Without consent the typed keyword brings up no results panel.
            assertEquals(View.GONE, v(search, R.id.as_sl_search).getVisibility());
        } finally {
            ServiceSettings.updatePrivacyAgree(app, true);
        }
    }

    @Test
    public void historyLineWithoutSearchConsentStaysOnScreen() {
        // A saved kind-1 line record gives the history list a row to tap.
        Record line = new Record();
        line.setKind(1);
        line.setTypeCode(integer(R.integer.type_line));
        line.setPoiId("1");
        line.setName("1路");
        line.save();
        ServiceSettings.updatePrivacyAgree(app, false);
        try {
            Activity search = Robolectric.buildActivity(AmapSearchActivity.class).setup().get();
            itemClick(v(search, R.id.as_lv_history), 0);
            // Without consent, tapping a history line leaves the picker open instead of handing
            // back a result.
            assertTrue(!search.isFinishing());
        } finally {
            ServiceSettings.updatePrivacyAgree(app, true);
        }
    }

    @Test
    public void pickerPausedAndResumedHoldsOneLocationReceiver() {
        Intent intent = new Intent(app, AmapSearchActivity.class)
                .putExtra(app.getString(R.string.args_flag), integer(R.integer.flag_star));
        ActivityController<AmapSearchActivity> c = Robolectric.buildActivity(AmapSearchActivity.class, intent).setup();
        // A pause and resume must not register a second receiver for the location broadcast.
        c.pause().resume();
        Intent fix = new Intent(app.getString(R.string.action_location));
        assertEquals(1, shadowOf(app).getReceiversForIntent(fix).size());
        c.pause().stop().destroy();
        // Destroying the picker leaves no receiver for that action.
        assertEquals(0, shadowOf(app).getReceiversForIntent(fix).size());
    }

    /**
     * Builds a ride from 火车站 to 花山 on the given line, carrying only the fields the step rows read.
     */
    private static BusStep ride(String lineName) {
        RouteBusLineItem ride = new RouteBusLineItem();
        ride.setBusLineName(lineName);
        BusStationItem on = new BusStationItem();
        on.setBusStationName("火车站");
        BusStationItem off = new BusStationItem();
        off.setBusStationName("花山");
        ride.setDepartureBusStation(on);
        ride.setArrivalBusStation(off);
        BusStep step = new BusStep();
        step.setBusLine(ride);
        return step;
    }

    /** Lays out the steps list as the plan detail does and returns the row of the given position. */
    private View stepRow(List<SchemeBusStep> steps, int position) {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new BusStationBaseAdapter(R.layout.item_block_detail, steps));
        // The RecyclerView creates no view holders until it is measured and laid out. 1080 by 8000
        // exact leaves room for every row, so findViewHolderForAdapterPosition does not return
        // null.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void transferStepsShowTheWalkToTheEnd() {
        BusStep last = new BusStep();
        RouteBusWalkItem walk = new RouteBusWalkItem();
        walk.setDistance(200);
        last.setWalk(walk);
        SchemeBusStep walkRow = new SchemeBusStep(last);
        walkRow.setWalk(true);
        SchemeBusStep bus = new SchemeBusStep(ride("1路(火车站--花山)"));
        bus.setBus(true);
        // Null-step rows open and close the list, as the plan detail's start and end rows do; the
        // 200 m walk sits at position 2.
        List<SchemeBusStep> steps = Arrays.asList(new SchemeBusStep(null), bus, walkRow, new SchemeBusStep(null));
        View row = stepRow(steps, 2);
        assertEquals("步行200米", ((TextView) row.findViewById(R.id.ibd_tv_title)).getText().toString());
    }

    @Test
    public void rideOfLineNamedWithoutParenthesesShowsItsName() {
        // A line name with no parenthesised part must be shown whole.
        SchemeBusStep bus = new SchemeBusStep(ride("K1"));
        bus.setBus(true);
        View row = stepRow(Arrays.asList(new SchemeBusStep(null), bus, new SchemeBusStep(null)), 1);
        assertEquals("K1", ((TextView) row.findViewById(R.id.ibd_tv_line)).getText().toString());

        BusPath path = new BusPath();
        path.setSteps(Arrays.asList(ride("K1")));
        // BusSegmentListAdapter is built from a BusPath, and its row at position 1 holds the
        // single ride, which must also keep the full name K1.
        View detailRow = new BusSegmentListAdapter(app, path).getView(1, null, new ListView(app));
        assertEquals("K1", ((TextView) detailRow.findViewById(R.id.ibd_tv_line)).getText().toString());
    }
}
