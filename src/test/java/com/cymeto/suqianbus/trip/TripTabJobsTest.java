/*
 * Robolectric tests for the trip tab. Each test hosts a TripFragment through the inherited
 * TripHostTesting helpers, then checks the views, the started intents and the embedded map
 * fragment's state. A location fix reaches the tab only as an action_location broadcast, followed
 * by an idle of the main looper. Server replies arrive asynchronously, so results are polled with
 * await, and calls(...) from BusMapTesting counts requests made to the backend. The sf_map_type
 * preference picks the map family: when it is unset the tab uses NearAMapFragment and the AMap
 * screens, and when it is 1 it uses the Baidu fragment and screens. The notice-rotation tests mix
 * Thread.sleep with looper idling because the ticker is driven by real time.
 */
package com.cymeto.suqianbus.trip;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.ServiceSettings;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.common.event.LoadNewNotice;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.me.AdverteActivity;
import com.cymeto.suqianbus.me.CharterActivity;
import com.cymeto.suqianbus.me.CustomerActivity;
import com.cymeto.suqianbus.route.RouteActivity;
import com.cymeto.suqianbus.route.bdmap.BDRouteActivity;
import com.cymeto.suqianbus.trip.fragment.NearAMapFragment;
import com.cymeto.suqianbus.trip.fragment.NearBMapFragment;
import com.cymeto.suqianbus.trip.fragment.TripFragment;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.cymeto.suqianbus.trip.BusMapTesting.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The trip tab: TripFragment, its nearby page and NearStationLineActivity (the collected page: CollectLinesJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class TripTabJobsTest extends TripHostTesting {
    /**
     * Both AMap privacy calls run before any fragment is hosted, so the AMap service classes the
     * tab uses are allowed to work in every test.
     */
    @Before
    public void setUp() {
        // the consent the app's start gives (SplashActivity/MainActivity)
        ServiceSettings.updatePrivacyShow(app, true, true);
        ServiceSettings.updatePrivacyAgree(app, true);
    }

    /** The location service's broadcast: a GCJ-02 fix at 娄星广场. */
    private void fixAtSquare() {
        // The coordinates are the same ones the AMap test later expects back on its first marker,
        // within 1e-4, so the fix and the server's nearest station can be compared directly.
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(27.7281);
        loc.setLongitude(112.0085);
        loc.setCity("娄底市");
        app.sendBroadcast(new Intent(s(R.string.action_location)).putExtra(s(R.string.args_data), loc));
        // Robolectric delivers broadcasts through the main looper, so the receivers have run, and
        // any requests they start have been sent, once idle() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the found view to TextView, so an id that is missing or not a TextView fails the test
     * with an exception rather than returning text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the child the switcher currently shows; holds() below checks both children when
     * that is not enough.
     */
    private static String switcherText(TextSwitcher ts) {
        return ((TextView) ts.getCurrentView()).getText().toString();
    }

    // ---------------------------------------------------------------- TripFragment

    @Test
    public void weatherSummaryOpensWeatherPage() throws Exception {
        // The temperature is read only once it ends with ℃, which means the weather reply has been
        // shown; the weather page must then show exactly the same string.
        TripFragment trip = host(new TripFragment());
        View root = trip.getView();
        await(() -> text(root, R.id.ft_tv_temp).endsWith("℃"));
        String temp = text(root, R.id.ft_tv_temp);

        click(R.id.ft_ll_weather);
        Intent i = started();
        assertEquals(WeatherActivity.class.getName(), i.getComponent().getClassName());
        // The tab passes the city under the plain key extra_data, and the weather page must show
        // that same value at aw_tv_city.
        assertEquals("娄底", i.getStringExtra("extra_data"));

        // The page is built from the captured intent, so it gets exactly what the tab sent;
        // setup() runs it through create, start and resume.
        WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, i).setup().get();
        await(() -> !text(w.getWindow().getDecorView(), R.id.aw_tv_temp).isEmpty());
        View page = w.getWindow().getDecorView();
        assertEquals("娄底", text(page, R.id.aw_tv_city));
        assertEquals(temp, text(page, R.id.aw_tv_temp));
        assertFalse(text(page, R.id.aw_tv_weather).isEmpty());
        // The expected humidity text has the form "湿度 " followed by digits and a percent sign, for
        // example "湿度 65%".
        assertTrue(text(page, R.id.aw_tv_humidity).matches("湿度 \\d+%"));
        assertEquals(View.GONE, page.findViewById(R.id.aw_tv_hint).getVisibility());
    }

    @Test
    public void weatherPageWithoutCityShowsHint() {
        // The intent carries no extra_data, so the page has no city: the hint must show and the
        // temperature must stay empty, the opposite of the previous test.
        WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, w.findViewById(R.id.aw_tv_hint).getVisibility());
        assertEquals("", text(w.getWindow().getDecorView(), R.id.aw_tv_temp));
    }

    @Test
    public void noticeTickerRotatesWithBadgeAndOpensNotices() throws Exception {
        // Storing an account and a user id signs the tab in, and signed in is the case in which
        // the unread-count view num is expected to be visible.
        sp.edit().putString(s(R.string.sf_user_account), "13800000001").putString(s(R.string.sf_user_id), "1").commit();
        TripFragment trip = host(new TripFragment());
        TextSwitcher hint = trip.getView().findViewById(R.id.ft_tv_hint);
        await(() -> "1路临时改道通知".equals(switcherText(hint)));
        View badge = trip.getView().findViewById(R.id.ft_iv_icon);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, badge.findViewById(R.id.num).getVisibility());
        // the next title goes into the switcher 5 s later (the Timer runs on wall time)
        await(() -> "五一期间加开班次".equals(((TextView) hint.getChildAt(0)).getText().toString())
                || "五一期间加开班次".equals(((TextView) hint.getChildAt(1)).getText().toString()));

        // Clicking the ticker opens the H5 page with the notice flag, and its URL is "notice/1"
        // appended to app.getH5Url2().
        clickView(hint);
        Intent i = started();
        assertEquals(H5Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(app.getResources().getInteger(R.integer.flag_notice), i.getIntExtra(s(R.string.args_flag), 0));
        assertEquals(app.getH5Url2() + "notice/1", i.getStringExtra(s(R.string.args_url)));
    }

    @Test
    public void signedOutTickerHasNoBadgeCount() throws Exception {
        // No account is stored, so the num view must stay GONE even though the ticker shows the
        // same first title.
        TripFragment trip = host(new TripFragment());
        TextSwitcher hint = trip.getView().findViewById(R.id.ft_tv_hint);
        await(() -> "1路临时改道通知".equals(switcherText(hint)));
        assertEquals(View.GONE, trip.getView().findViewById(R.id.ft_iv_icon).findViewById(R.id.num).getVisibility());
    }

    @Test
    public void carouselShowsTheBundledImage() {
        TripFragment trip = host(new TripFragment());
        Banner banner = trip.getView().findViewById(R.id.ft_b_ad);
        // Banner's first child is taken to be its ViewPager, and its adapter must hold exactly one
        // page.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void amapTypeEmbedsAmapWithNearbyMarkersAndList() throws Exception {
        TripFragment trip = host(new TripFragment());
        // No sf_map_type is stored in this test, so the ft_fl_map container is expected to hold
        // the AMap variant.
        Fragment map = host.getSupportFragmentManager().findFragmentById(R.id.ft_fl_map);
        assertTrue(map instanceof NearAMapFragment);
        NearAMapFragment amap = (NearAMapFragment) map;

        fixAtSquare();
        // mNearStations fills only after the fix has been sent and the server has answered, so it
        // is polled.
        await(() -> !amap.mNearStations.isEmpty());
        // Exactly one marker is expected for each nearby station.
        assertEquals(amap.mNearStations.size(), amap.mMarkers.size());
        assertEquals("娄星广场", amap.mNearStations.get(0).getName());
        LatLng p = amap.mMarkers.get(0).getPosition(); // GPS from the server, back in AMap's GCJ-02
        assertEquals(27.7281, p.latitude, 1e-4);
        assertEquals(112.0085, p.longitude, 1e-4);

        // the nearby page: three rows and the footer, which opens all of them
        click(R.id.ft_rb_near);
        RecyclerView list = host.findViewById(R.id.fnl_lv_list);
        assertEquals(View.GONE, host.findViewById(R.id.fnl_tv_hint).getVisibility());
        // More than three stations must exist, so the list shows only three rows plus a footer,
        // which gives an item count of 4.
        assertTrue(amap.mNearStations.size() > 3);
        assertEquals(4, list.getAdapter().getItemCount());
        // A RecyclerView makes no child views until it is measured and laid out, so without these
        // two calls findViewByPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("娄星广场", text(first, R.id.ins_tv_name));
        // The cross-lines text of the first row must name both 1路 and 2路.
        assertTrue(text(first, R.id.ins_tv_cross).contains("1路") && text(first, R.id.ins_tv_cross).contains("2路"));
        clickView(first);
        Intent cross = started();
        assertEquals(CrossLineActivity.class.getName(), cross.getComponent().getClassName());
        assertEquals("娄星广场", cross.getStringExtra(s(R.string.args_data)));

        // Position 3 is the footer; clicking its ft_loadmore view must open
        // NearStationLineActivity.
        clickView(list.getLayoutManager().findViewByPosition(3).findViewById(R.id.ft_loadmore));
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(NearStationLineActivity.class.getName(), all.getComponent().getClassName());
        NearStationLineActivity page = Robolectric.buildActivity(NearStationLineActivity.class, all).setup().get();
        RecyclerView rows = page.findViewById(R.id.ansl_rv_near);
        // The full page lists every nearby station and has no footer, so its count equals the map
        // fragment's list size.
        assertEquals(amap.mNearStations.size(), rows.getAdapter().getItemCount());
        clickView(page.findViewById(R.id.ansl_ib_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void baiduTypeEmbedsBaiduMapWithNearbyMarkers() throws Exception {
        // Map type 1 switches the tab to the Baidu fragment.
        sp.edit().putInt(s(R.string.sf_map_type), 1).commit();
        host(new TripFragment());
        Fragment map = host.getSupportFragmentManager().findFragmentById(R.id.ft_fl_map);
        assertTrue(map instanceof NearBMapFragment);
        NearBMapFragment bmap = (NearBMapFragment) map;
        fixAtSquare();
        await(() -> !bmap.mNearStations.isEmpty());
        // On the Baidu side the markers are overlays, again exactly one per station.
        assertEquals(bmap.mNearStations.size(), bmap.mOverlays.size());
    }

    @Test
    public void entryButtonsStartTheirScreens() throws Exception {
        host(new TripFragment());
        fixAtSquare();
        NearAMapFragment amap = (NearAMapFragment) host.getSupportFragmentManager().findFragmentById(R.id.ft_fl_map);
        await(() -> !amap.mNearStations.isEmpty()); // (the answer reads map_type again, so let it land first)

        // Both buttons open NearAmapActivity. They differ only in the boolean is_show_bus_line:
        // true from is_show_bus_line and false from ft_b_map.
        click(R.id.is_show_bus_line);
        Intent lines = started();
        assertEquals(NearAmapActivity.class.getName(), lines.getComponent().getClassName());
        assertTrue(lines.getBooleanExtra("is_show_bus_line", false));
        click(R.id.ft_b_map);
        Intent near = started();
        assertEquals(NearAmapActivity.class.getName(), near.getComponent().getClassName());
        assertFalse(near.getBooleanExtra("is_show_bus_line", true));
        // the fix goes out as doubles (WGS-84), which the map screens read back
        assertEquals(27.7281, near.getDoubleExtra(s(R.string.json_lat), 0), 0.01);
        assertEquals(112.0085, near.getDoubleExtra(s(R.string.json_lng), 0), 0.01);
        // The nearby map screen is built from the intent carrying the fix, and it must load at
        // least one station page for those coordinates.
        NearAmapActivity map = Robolectric.buildActivity(NearAmapActivity.class, near).setup().get();
        ViewPager pages = map.findViewById(R.id.ana_vp_item);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0); // stations for the fix handed in

        click(R.id.ft_b_search);
        assertEquals(LocalSearchActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.ft_b_route);
        assertEquals(RouteActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.ft_b_advertise);
        assertEquals(AdverteActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.ft_b_custom);
        assertEquals(CustomerActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.ft_b_chartered);
        assertEquals(CharterActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.ft_b_lost);
        Intent lost = started();
        assertEquals(H5Activity.class.getName(), lost.getComponent().getClassName());
        assertEquals(app.getResources().getInteger(R.integer.flag_lost), lost.getIntExtra(s(R.string.args_flag), 0));
        assertEquals(app.getH5Url2() + "lost-article", lost.getStringExtra(s(R.string.args_url)));

        // The preference changes after the tab has been built, and the same buttons then start the
        // Baidu screens, so the map type is read again at each click.
        sp.edit().putInt(s(R.string.sf_map_type), 1).commit();
        click(R.id.ft_b_route);
        assertEquals(BDRouteActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.ft_b_map);
        assertEquals(NearBmapActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void switchTurnsPagesBetweenCollectedAndNearby() {
        host(new TripFragment());
        // Page 0 is the collected page and page 1 is the nearby page; the tab opens on page 0.
        ViewPager pager = host.findViewById(R.id.ft_vp_content);
        RadioButton near = host.findViewById(R.id.ft_rb_near);
        assertEquals(0, pager.getCurrentItem());

        click(R.id.ft_rb_near);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Typeface.BOLD, near.getTypeface().getStyle());
        // getTextSize returns pixels, so dividing by scaledDensity gives sp, and the selected tab
        // is expected to be 16sp and bold.
        assertEquals(16f, near.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);

        // The image buttons also turn the pager, and they must keep the radio buttons checked to
        // match.
        click(R.id.ft_ib_collect);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) host.findViewById(R.id.ft_rb_collect)).isChecked());
        click(R.id.ft_ib_near);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(near.isChecked());
    }

    @Test
    public void bannerAdSlotShowsWhenAdsAreOn() {
        // An AD_CONFIG_3 value of "1" is what makes ad_container visible.
        sp.edit().putString("AD_CONFIG_3", "1").commit();
        TripFragment trip = host(new TripFragment());
        assertEquals(View.VISIBLE, trip.getView().findViewById(R.id.ad_container).getVisibility());
    }

    /** Whether the switcher holds the title (which of its two views shows it is not reliable here). */
    private static boolean holds(TextSwitcher ts, String title) {
        // A TextSwitcher holds two TextViews, and the new title may sit in either one, so both are
        // checked.
        return title.equals(((TextView) ts.getChildAt(0)).getText().toString())
                || title.equals(((TextView) ts.getChildAt(1)).getText().toString());
    }

    @Test
    public void newNoticeKeepsOneRotation() throws Exception {
        TripFragment trip = host(new TripFragment());
        TextSwitcher hint = trip.getView().findViewById(R.id.ft_tv_hint);
        await(() -> "1路临时改道通知".equals(switcherText(hint)));
        await(() -> holds(hint, "五一期间加开班次")); // rotating (the Timer runs on wall time)

        // a new notice: the reply shows the first title, the next comes 5 s later, then one step every 5 s
        EventBus.getDefault().post(new LoadNewNotice());
        // getDisplayedChild is 0 or 1, so "!= shown" means exactly one switch has happened since
        // the value was read.
        int shown = hint.getDisplayedChild();
        await(() -> hint.getDisplayedChild() != shown);
        int first = hint.getDisplayedChild();
        await(() -> hint.getDisplayedChild() != first);
        int next = hint.getDisplayedChild();
        // Two awaited switches mark the reply and the first tick; another six seconds of looper
        // time must then bring one more step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(hint.getDisplayedChild() != next);
    }

    @Test
    public void noticeRotationRestsWhilePausedAndGoesOnAfter() throws Exception {
        TripFragment trip = host(new TripFragment());
        TextSwitcher hint = trip.getView().findViewById(R.id.ft_tv_hint);
        await(() -> "1路临时改道通知".equals(switcherText(hint)));
        await(() -> holds(hint, "五一期间加开班次"));
        int shown = hint.getDisplayedChild();

        // While the host is paused, six seconds of looper time must bring no step; after resume, a
        // step must come again.
        hostController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown, hint.getDisplayedChild());
        hostController.resume();
        await(() -> hint.getDisplayedChild() != shown);
    }

    @Test
    public void aNoticeReplyWhilePausedStartsNoRotationAfterTheTabIsGone() throws Exception {
        TripFragment trip = host(new TripFragment());
        TextSwitcher hint = trip.getView().findViewById(R.id.ft_tv_hint);
        await(() -> "1路临时改道通知".equals(switcherText(hint)));
        hostController.pause();
        // The count is taken first, so the await below waits for this test's own get_unread_info
        // request rather than an earlier one.
        int asked = calls("get_unread_info");
        trip.requestInform();
        await(() -> calls("get_unread_info") > asked);
        // The short sleep gives the reply time to be posted to the main looper before idle() runs
        // it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle(); // the reply schedules the rotation's start while paused
        int shown = hint.getDisplayedChild();
        // The tab is stopped and destroyed after the paused reply has been handled; waiting past
        // the 5 s start and idling then must still show the same child.
        hostController.stop().destroy();
        Thread.sleep(5500); // past that start
        shadowOf(Looper.getMainLooper()).idle(); // a first tick would show the next notice
        assertEquals(shown, hint.getDisplayedChild());
    }

    @Test
    public void noticeReplyAfterTheTabIsGoneIsDropped() throws Exception {
        // MainActivity brings its own trip tab, which also asks for get_unread_info, so that
        // request is awaited and settled before the count is taken.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> calls("get_unread_info") >= 1); // the main screen's own trip tab
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        int asked = calls("get_unread_info");
        TripFragment trip = new TripFragment();
        // The fragment is added and removed at once, so its notice request is still open when it
        // is gone; its reply must be handled without the test failing, and the fragment must stay
        // detached.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trip).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(trip).commitNow();
        await(() -> calls("get_unread_info") > asked);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trip.isAdded());
    }

    @Test
    public void locationBroadcastWithoutAFixIsTaken() throws Exception {
        TripFragment trip = host(new TripFragment());
        // straight to the tab's receiver (the main screen's own receiver is not this tab's)
        Field f = TripFragment.class.getDeclaredField("mLocationReceiver");
        f.setAccessible(true);
        ((android.content.BroadcastReceiver) f.get(trip)).onReceive(app, new Intent(s(R.string.action_location)));
        assertTrue(trip.isAdded());
    }

    @Test
    public void refreshReplacesTheNearbyStations() throws Exception {
        host(new TripFragment());
        NearAMapFragment amap = (NearAMapFragment) host.getSupportFragmentManager().findFragmentById(R.id.ft_fl_map);
        fixAtSquare();
        await(() -> !amap.mNearStations.isEmpty());
        int n = amap.mNearStations.size();
        // The first marker is kept so that a new object at index 0 shows the refresh rebuilt the
        // markers; the counts must stay the same.
        Marker first = amap.mMarkers.get(0);

        app.sendBroadcast(new Intent(s(R.string.action_refresh)));
        await(() -> amap.mMarkers.get(0) != first);
        assertEquals(n, amap.mNearStations.size());
        assertEquals(n, amap.mMarkers.size());
    }

    @Test
    public void emptyStationListTakesTheBaiduMarkersOff() throws Exception {
        sp.edit().putInt(s(R.string.sf_map_type), 1).commit();
        host(new TripFragment());
        NearBMapFragment bmap = (NearBMapFragment) host.getSupportFragmentManager().findFragmentById(R.id.ft_fl_map);
        fixAtSquare();
        await(() -> !bmap.mNearStations.isEmpty());
        assertTrue(onMap(bmap.mBDMap) > 0);

        // An empty list must remove the Baidu markers at once, with no await, so the removal
        // happens inside the setter.
        bmap.setmNearStations(new ArrayList<>());
        assertEquals(0, onMap(bmap.mBDMap));
    }

    /** The markers on a Baidu map (the map stand-in keeps its overlays). */
    @SuppressWarnings("unchecked")
    private static int onMap(BaiduMap map) throws Exception {
        // Reads BaiduMap's overlays field by reflection and counts only Marker instances, so
        // overlays of other kinds are not counted.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        int n = 0;
        for (Overlay o : (List<Overlay>) f.get(map)) if (o instanceof com.baidu.mapapi.map.Marker) n++;
        return n;
    }
}
