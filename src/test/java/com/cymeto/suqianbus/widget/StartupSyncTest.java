/*
 * Robolectric tests of start-up syncing. Each test runs InitService or AmapLocationService against
 * the StandIn backend, which setUp starts and resets, and then reads what is left in the app's
 * SharedPreferences and LitePal tables: the signed-in user, the session, the line and station
 * rows, and the banner adverts. synced() is the shared completion check, and await polls it, or a
 * stricter condition, while running the main looper for up to 15 seconds. post() sends requests
 * straight to the backend, so a test can make the server's session state differ from the stored
 * one before a service starts.
 */
package com.cymeto.suqianbus.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Station;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start-up sync (InitService, AmapLocationService) against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {
    private SuqianApplication app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // start() must report the backend running, and reset() clears its state, so sessions from
        // one test do not leak into the next.
        assertTrue(StandIn.start());
        StandIn.reset();
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        // The preferences file is the one named by constant_database, so the test reads and writes
        // the same store the services use.
        sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
    }

    private String s(int id) {
        return app.getString(id);
    }

    private void storeAccount(String account, String pwd) {
        sp.edit().putString(s(R.string.sf_user_account), account).putString(s(R.string.sf_user_pwd), pwd).commit();
    }

    /**
     * Each round idles the main looper and then sleeps 20 ms so background requests can progress;
     * the final idle runs any callbacks posted after the condition became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the stand-in");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sync counts as done only when both init strings are non-empty and at least one Adverte row
     * exists.
     */
    private boolean synced() {
        return !sp.getString(s(R.string.sf_init_line), "").isEmpty() && !sp.getString(s(R.string.sf_init_station), "").isEmpty()
                && LitePal.count(Adverte.class) > 0;
    }

    /** A login straight to the stand-in, as another phone would do it. */
    private static JSONObject post(String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.port() + "/Api/user_query.aspx").openConnection();
        c.setDoOutput(true);
        // The body is form-encoded as "req=" followed by the URL-encoded JSON, for example
        // {"method":"login","params":{...},"version":"1.0","phone_type":1}.
        String req = "{\"method\":\"" + method + "\",\"params\":" + params + ",\"version\":\"1.0\",\"phone_type\":1}";
        try (OutputStream o = c.getOutputStream()) {
            o.write(("req=" + URLEncoder.encode(req, "UTF-8")).getBytes("UTF-8"));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void initServiceLogsInFetchesProfileAndFillsDatabase() throws Exception {
        storeAccount("13800000001", "123456");
        // Starting the service is done by create() followed by startCommand with flags 0 and
        // startId 1.
        Robolectric.buildService(InitService.class).create().startCommand(0, 1);

        await(() -> synced() && !sp.getString(s(R.string.sf_user_id), "").isEmpty());
        assertEquals("1", sp.getString(s(R.string.sf_user_id), ""));
        assertEquals("娄小底", sp.getString(s(R.string.sf_nick_name), ""));
        assertEquals("431302199005010011", sp.getString(s(R.string.sf_identity_card), ""));
        assertEquals("13800000001", sp.getString(s(R.string.sf_alias), ""));
        // The stored session must equal the session_id that the backend holds for user 1.
        String session = new JSONObject(StandIn.state()).getJSONObject("sessions").getJSONObject("1").getString("session_id");
        assertEquals(session, sp.getString(s(R.string.sf_session), ""));

        // A full sync is expected to leave exactly 4 lines and 20 stations.
        assertEquals(4, LitePal.count(Line.class));
        assertEquals(20, LitePal.count(Station.class));
        Station square = LitePal.where("station_id = ?", "1003").findFirst(Station.class);
        assertEquals("娄星广场", square.getName());
        assertEquals(27.7281, square.getLat(), 1e-9);
        assertEquals("5路", LitePal.where("line_id = ?", "5").findFirst(Line.class).getName());
        List<Adverte> banner = LitePal.where("show_place = 4").find(Adverte.class);
        assertEquals(1, banner.size());
        // Exactly one advert has show_place 4, and its image path must begin with server_base.
        assertTrue(banner.get(0).getImage_path().startsWith(s(R.string.server_base)));
    }

    @Test
    public void wrongStoredPasswordShowsServersMessage() throws Exception {
        // With the wrong password, the sync still completes and the server's message is shown as a
        // toast, but no session is stored and the account is kept.
        storeAccount("13800000001", "654321");
        Robolectric.buildService(InitService.class).create().startCommand(0, 1);

        await(() -> synced() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp.getString(s(R.string.sf_session), ""));
        assertEquals("13800000001", sp.getString(s(R.string.sf_user_account), ""));
    }

    @Test
    public void loginOnAnotherPhoneClearsStoredUser() throws Exception {
        storeAccount("13800000001", "123456");
        sp.edit().putString(s(R.string.sf_user_id), "1").putString(s(R.string.sf_nick_name), "娄小底").commit();
        // Logging in first with phone_id another-phone gives that phone the backend session for
        // user 1, so this device's stored user must be wiped and the session must remain with the
        // other phone.
        post("login", "{\"user_name\":\"13800000001\",\"password\":\"123456\",\"login_type\":1,\"phone_id\":\"another-phone\"}");

        Robolectric.buildService(InitService.class).create().startCommand(0, 1);

        await(() -> synced() && !sp.contains(s(R.string.sf_user_account)));
        assertFalse(sp.contains(s(R.string.sf_user_id)));
        assertFalse(sp.contains(s(R.string.sf_nick_name)));
        assertFalse(sp.contains(s(R.string.sf_user_pwd)));
        assertEquals("another-phone", new JSONObject(StandIn.state()).getJSONObject("sessions").getJSONObject("1").getString("phone_id"));
    }

    @Test
    public void changedAndRemovedStationsAreReplaced() throws Exception {
        // Station 1003 is seeded with an old name and 9999 is not one of the backend's stations.
        // After the sync the count is back to 20, 1003 has the server's name and 9999 is gone.
        // station_id is set explicitly because the queries below match on it.
        Station stale = new com.google.gson.Gson().fromJson("{\"id\":1003,\"name\":\"旧站名\",\"lat\":1,\"lng\":1}", Station.class);
        stale.setStation_id(1003);
        stale.save();
        Station gone = new com.google.gson.Gson().fromJson("{\"id\":9999,\"name\":\"已撤销\",\"lat\":1,\"lng\":1}", Station.class);
        gone.setStation_id(9999);
        gone.save();

        Robolectric.buildService(InitService.class).create().startCommand(0, 1);

        await(this::synced);
        assertEquals(20, LitePal.count(Station.class));
        assertEquals("娄星广场", LitePal.where("station_id = ?", "1003").findFirst(Station.class).getName());
        assertNull(LitePal.where("station_id = ?", "9999").findFirst(Station.class));
    }

    @Test
    public void destroyedInitServiceStopsHearingLogins() throws Exception {
        org.robolectric.android.controller.ServiceController<InitService> started =
                Robolectric.buildService(InitService.class).create().startCommand(0, 1);
        await(this::synced);
        started.destroy();
        // After destroy() the service must no longer be registered with the default EventBus.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(started.get()));
    }

    @Test
    public void amapLocationServiceWithoutLocationClientStillSyncs() throws Exception {
        AMapLocationClient.updatePrivacyAgree(app, false);   // the location client cannot be made
        java.lang.reflect.Field instance = AmapLocationService.class.getDeclaredField("service");
        instance.setAccessible(true);
        // The static service field is cleared so getInstance builds a new instance with privacy
        // refused, and it is cleared again at the end so later tests do not get this instance.
        instance.set(null, null);
        AmapLocationService service = AmapLocationService.getInstance(app);
        assertNull(service.mlocationClient);
        await(this::synced);
        instance.set(null, null);
    }

    @Test
    public void amapLocationServiceSyncsAndBroadcastsFixes() throws Exception {
        storeAccount("13800000002", "abc123");
        AMapLocationClient.updatePrivacyShow(app, true, true);   // as MainActivity does first
        AMapLocationClient.updatePrivacyAgree(app, true);
        java.lang.reflect.Field instance = AmapLocationService.class.getDeclaredField("service");
        instance.setAccessible(true);
        instance.set(null, null);   // an earlier test's MainActivity may have made the process-wide one
        AmapLocationService service = AmapLocationService.getInstance(app);

        await(() -> synced() && !sp.getString(s(R.string.sf_user_id), "").isEmpty());
        assertEquals("2", sp.getString(s(R.string.sf_user_id), ""));
        // Account 2's profile is expected to fill city_user_id with C0002.
        assertEquals("C0002", sp.getString(s(R.string.city_user_id), ""));
        assertEquals(4, LitePal.count(Line.class));

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(27.7281);
        fix.setLongitude(112.0085);
        fix.setErrorCode(0);
        // The fix is fed straight to onLocationChanged with error code 0, and the last broadcast
        // sent must be action_location carrying the fix under args_data.
        service.onLocationChanged(fix);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(s(R.string.action_location), last.getAction());
        AMapLocation carried = last.getParcelableExtra(s(R.string.args_data));
        assertEquals(112.0085, carried.getLongitude(), 1e-9);
    }
}
