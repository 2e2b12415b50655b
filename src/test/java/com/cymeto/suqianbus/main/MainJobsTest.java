/*
 * Builds MainActivity against a reset StandIn backend and checks one job per test: tab paging, the
 * offline banner, the update download and install prompt, the forced logout, the location count,
 * the bind dialog and the QR ride page. Being logged in means only that an account and password
 * sit in preferences, written by logIn before start. InitService is not run by itself:
 * runStartedService takes the intent MainActivity started and runs it. The instance is kept so
 * tearDown can unregister it from EventBus. Dialogs are looked up through ShadowDialog by class
 * and by whether they still show.
 */
package com.cymeto.suqianbus.main;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.me.fragment.MeFragment;
import com.cymeto.suqianbus.news.CompanyFragment;
import com.cymeto.suqianbus.news.NewsFragment;
import com.cymeto.suqianbus.trip.fragment.TripFragment;
import com.cymeto.suqianbus.trip.widget.NoScrollViewPager;
import com.cymeto.suqianbus.widget.InitService;
import com.cymeto.suqianbus.widget.UpdateDialog;
import com.cymeto.suqianbus.widget.dialog.RealNameCardRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's jobs: tabs, offline banner, update, session polling, statistics, bind dialog, QR ride. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private SuqianApplication app;
    private SharedPreferences sp;
    /**
     * Kept so tearDown can destroy the activity; a test that destroys it itself sets this to null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        StandIn.reset();
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
        // A fixed ANDROID_ID gives every run the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The last shown dialog of a kind. */
    private static <D extends Dialog> D shown(Class<D> kind) {
        // Walks every dialog shown so far and keeps the last one of the given class that is still
        // showing, or null when there is none. This lets await poll for a dialog that appears
        // after a backend reply.
        D found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (kind.isInstance(d) && d.isShowing()) found = kind.cast(d);
        return found;
    }

    @After
    public void tearDown() throws Exception {
        // AmapLocationService is a process-wide instance made by MainActivity; the next test's process starts without it
        java.lang.reflect.Field service = com.cymeto.suqianbus.widget.AmapLocationService.class.getDeclaredField("service");
        // setAccessible allows the reflective write whatever the field's access modifier; setting
        // a static field takes null as the target.
        service.setAccessible(true);
        service.set(null, null);
        if (main != null) main.pause().stop().destroy();   // the news/company pages are shared instances
        // EventBus.getDefault() is one instance for the whole process, so a service left
        // registered would still receive events in the next test.
        if (sync != null) org.greenrobot.eventbus.EventBus.getDefault().unregister(sync);
        // Only the update test sets this property; clearing it keeps the property from carrying
        // into later tests in the same JVM.
        System.clearProperty("backend.data");
    }

    /**
     * Null until runStartedService builds the service.
     */
    private InitService sync;

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** The host runs the start-up sync MainActivity started. */
    private void runStartedService() {
        // getNextStartedService takes the oldest started-service intent, which must target
        // InitService; the service is then created and given one start command with startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), started.getComponent().getClassName());
        sync = Robolectric.buildService(InitService.class, started).create().startCommand(0, 1).get();
    }

    private void logIn(String account, String pwd) {
        sp.edit().putString(app.getString(R.string.sf_user_account), account).putString(app.getString(R.string.sf_user_pwd), pwd).commit();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Each radio button moves the pager to its own index, from 1 to 3.
     */
    @Test
    public void fourTabsSwitchPages() {
        MainActivity a = start();
        NoScrollViewPager pager = a.findViewById(R.id.am_vp_content);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TripFragment));
        a.findViewById(R.id.am_rb_news).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.am_rb_news).isSelected());
        a.findViewById(R.id.am_rb_company).performClick();
        assertEquals(2, pager.getCurrentItem());
        a.findViewById(R.id.am_rb_me).performClick();
        assertEquals(3, pager.getCurrentItem());
        // contains only passes if newInstance hands back the same object the pager already holds.
        assertTrue(a.getSupportFragmentManager().getFragments().contains(NewsFragment.newInstance()));
        assertTrue(a.getSupportFragmentManager().getFragments().contains(CompanyFragment.newInstance()));
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MeFragment));
    }

    @Test
    public void startedWithOtherExtrasStillBuildsTheTabs() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "widget")).setup();
        NoScrollViewPager pager = main.get().findViewById(R.id.am_vp_content);
        assertNotNull(pager.getAdapter());
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void recreatedMainGetsFreshNewsAndCompanyPages() {
        start();
        NewsFragment news = NewsFragment.newInstance();
        CompanyFragment company = CompanyFragment.newInstance();
        main.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        main = null;
        assertTrue(NewsFragment.newInstance() != news);
        assertTrue(CompanyFragment.newInstance() != company);
    }

    @Test
    public void offlineBannerAndReload() throws Exception {
        MainActivity a = start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast and the idle that runs its receiver
        // switch the screen to the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.am_ll_none).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.am_vp_content).getVisibility());
        a.findViewById(R.id.am_btn_reload).performClick();
        // Reload while still offline only toasts; the back button is what brings the pager back.
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.am_ib_back).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.am_ll_none).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.am_vp_content).getVisibility());
    }

    @Test
    public void newerVersionOffersUpdateDownloadsAndAsksToInstall() throws Exception {
        File data = File.createTempFile("city", ".json");
        // The stub city.json is copied with newsVersion raised from 1 to 2, and backend.data
        // points at the copy before reset() runs.
        String city = new String(Files.readAllBytes(new File("stubs/stubdata/city.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), city.replace("\"newsVersion\": 1", "\"newsVersion\": 2").getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", data.getPath());
        StandIn.reset();
        MainActivity a = start();   // first run: checks the version
        BindJobsTest.await(() -> shown(UpdateDialog.class) != null);
        Dialog update = shown(UpdateDialog.class);
        assertEquals("修复已知问题", text(update, R.id.du_tv_content));
        // The version named by the update is stored in preferences before the user answers the
        // dialog.
        assertEquals("1.0.0", sp.getString(app.getString(R.string.sf_new_version), ""));
        update.findViewById(R.id.du_b_update).performClick();

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = null;
        long id = -1;
        while (request == null && id < 10) request = shadowOf(dm).getRequest(++id);
        assertNotNull(request);
        assertEquals(app.getString(R.string.server_base) + "download/loudibus.apk", shadowOf(request).getUri().toString());

        // Without install permission, the completed download leads to a ConfirmDialog asking for
        // it rather than to an install.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog ask = shown(com.cymeto.suqianbus.widget.ConfirmDialog.class);
        assertEquals("为了方便更新应用版本，您手机的安装权限,您确定要申请吗？", text(ask, R.id.dc_tv_content));
        assertEquals(View.VISIBLE, ask.findViewById(R.id.dc_b_negative).getVisibility());
        ask.findViewById(R.id.dc_b_positive).performClick();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        // The result codes are the platform's: -1 is PERMISSION_DENIED and 0 is
        // PERMISSION_GRANTED.
        a.onRequestPermissionsResult(1001, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{-1});
        assertEquals("请给予应用安装权限", ShadowToast.getTextOfLatestToast());
        // granted: the download is not signed like the app, so nothing is installed
        a.onRequestPermissionsResult(1001, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{0});
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void loginFrom(String phoneId, String account, String pwd) throws Exception {
        // Logs in through the backend's HTTP endpoint as if from phoneId, posting a form field req
        // that holds JSON. account and pwd are pasted into the JSON unescaped, so they must not
        // contain quotes or backslashes. Reading the whole response makes the call finish before
        // the method returns.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.port() + "/Api/user_query.aspx").openConnection();
        c.setDoOutput(true);
        String req = "{\"method\":\"login\",\"params\":{\"user_name\":\"" + account + "\",\"password\":\"" + pwd
                + "\",\"login_type\":1,\"phone_id\":\"" + phoneId + "\"},\"version\":\"1.0\",\"phone_type\":1}";
        try (OutputStream o = c.getOutputStream()) {
            o.write(("req=" + URLEncoder.encode(req, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    @Test
    public void loginOnAnotherPhoneForcesLogout() throws Exception {
        logIn("13800000001", "123456");
        // The same account then logs in from another phone id, so the session MainActivity checks
        // belongs elsewhere.
        loginFrom("another-phone", "13800000001", "123456");
        SuqianApplication.setCurrentAcitivty(null);   // no screen left over from an earlier test
        start();
        BindJobsTest.await(() -> shown(com.cymeto.suqianbus.widget.ConfirmDialog.class) != null);
        Dialog d = shown(com.cymeto.suqianbus.widget.ConfirmDialog.class);
        assertEquals("您的账号已在其他设备登录，请重新登录", text(d, R.id.dc_tv_content));
        // The logout prompt has no cancel button; confirming removes both stored credentials and
        // broadcasts R.string.action_ok.
        assertEquals(View.GONE, d.findViewById(R.id.dc_b_negative).getVisibility());
        d.findViewById(R.id.dc_b_positive).performClick();
        assertFalse(sp.contains(app.getString(R.string.sf_user_account)));
        assertFalse(sp.contains(app.getString(R.string.sf_user_pwd)));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> app.getString(R.string.action_ok).equals(i.getAction())));
    }

    @Test
    public void firstFixCountsTheActiveUserOnce() throws Exception {
        start();
        // Two location broadcasts with different latitudes are sent, each followed by an idle so
        // the receiver runs.
        for (double lat : new double[]{27.7281, 27.73}) {
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(lat);
            fix.setLongitude(112.0085);
            app.sendBroadcast(new Intent(app.getString(R.string.action_location)).putExtra(app.getString(R.string.args_data), fix));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        BindJobsTest.await(() -> StandIn.state().contains("27.7281"));
        // The extra 300 ms gives a second report time to reach the backend before the count is
        // checked. For example, two entries would mean the 27.73 update was counted as well.
        Thread.sleep(300);
        JSONArray days = new JSONObject(StandIn.state()).getJSONArray("active_days");
        assertEquals(1, days.length());
        assertEquals("112.0085", days.getJSONObject(0).getString("lng"));
    }

    @Test
    public void userWithoutCityCardGetsBindDialog() throws Exception {
        logIn("13800000001", "123456");
        MainActivity a = start();
        runStartedService();
        BindJobsTest.await(() -> shown(RealNameCardRequestDialog.class) != null);
        Dialog d = shown(RealNameCardRequestDialog.class);
        assertTrue(d.isShowing());
        d.findViewById(R.id.binding_account_btn).performClick();
        assertEquals(BindAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The event is passed straight to onMainThread between the two clicks, and the dialog's
        // second button must still open BindRealNameActivity afterwards.
        a.onMainThread(new com.cymeto.suqianbus.common.event.RealNameCardRequestEventBus(false));
        d.findViewById(R.id.binding_real_name_btn).performClick();
        assertEquals(BindRealNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrRideOpensTheRideCodePage() throws Exception {
        MainActivity a = start();
        View scan = a.findViewById(R.id.am_ib_scancode);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();   // logged out
        Dialog d = shown(com.cymeto.suqianbus.widget.HintDialog.class);
        assertEquals("您当前未登录账号，是否登录？", text(d, R.id.dh_tv_content));
        // While logged out, it is the negative button of the hint that leads to LoginActivity.
        d.findViewById(R.id.dh_b_negative).performClick();
        assertEquals("com.cymeto.suqianbus.me.LoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000002", "abc123");
        scan.performClick();   // no ride code yet
        Intent error = shadowOf(a).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        ErrorActivity page = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertEquals("二维码", ((TextView) page.findViewById(R.id.ae_tv_title)).getText().toString());

        runStartedService();   // the sync finds the bound card and MainActivity asks for the ride code
        // The ride code is ready once the preference named by R.string.url_api_orcode is
        // non-empty; until then the scan button leads to ErrorActivity.
        BindJobsTest.await(() -> !sp.getString(app.getString(R.string.url_api_orcode), "").isEmpty());
        scan.performClick();
        Intent ride = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), ride.getComponent().getClassName());
        String url = ride.getStringExtra(app.getString(R.string.args_url));
        // The ride-code URL is built on server_base with a token parameter and ends with the bound
        // card id.
        assertTrue(url, url.startsWith(app.getString(R.string.server_base) + "h5/ride-code?token="));
        assertTrue(url, url.endsWith("&conts=C0002"));
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, ride).setup().get();
        assertEquals("二维码", ((TextView) h5.findViewById(R.id.ah_tv_title)).getText().toString());
    }
}
