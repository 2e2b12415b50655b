/*
 * Exercises the orders, charter, custom-bus, ad-booking and feedback activities in Robolectric
 * against the StandIn HTTP server on 127.0.0.1. setUp resets the server and seeds the preferences
 * with an account and user id "1", so every screen acts as that user. Helpers tap views and drain
 * the main looper, poll for up to ten seconds while requests complete, drive pickers in the latest
 * dialog, and read the server's recorded state as JSON so tests check what the app sent. Error
 * paths wrap a step in whileTheServerFails and expect the form to come back.
 */
package com.cymeto.suqianbus.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.services.core.ServiceSettings;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.route.AmapSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandIn;

import static com.cymeto.suqianbus.me.LoginJobsTest.whileTheServerFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Orders, charter, custom bus, ad booking and feedback screens against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
    private Context app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
        // User id "1" is the one the feedback seeds target and the ad booking's user_id is checked
        // against.
        sp.edit().clear().putString(app.getString(R.string.sf_user_account), "13800000001")
                .putString(app.getString(R.string.sf_user_id), "1").commit();
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by clicks and replies lands
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms, idling between checks so callbacks posted from request threads run; fails
     * after 10 seconds, and idles once more so work posted during the last check is done.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the stand-in");
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns 0 while the list has no adapter, so an await started before the first load does not
     * throw.
     */
    private static int rows(Activity a, int id) {
        ListView l = a.findViewById(id);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /**
     * populateItems lays out the children; getChildAt counts laid-out child views, not adapter
     * positions.
     */
    private static View row(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        shadowOf(l).populateItems();
        return l.getChildAt(i);
    }

    /**
     * Pre-order walk that appends every match, so indices in out follow layout order; a matching
     * ViewGroup is also searched inside.
     */
    private static void views(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** Turns wheels of the open picker (pairs of wheel index, value) and taps 确定. */
    private static void pick(int... wheelValue) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>(), texts = new ArrayList<>();
        views(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        views(d.getWindow().getDecorView(), TextView.class, texts);
        for (int i = 0; i < wheelValue.length; i += 2) {
            NumberPicker w = (NumberPicker) wheels.get(wheelValue[i]);
            int old = w.getValue();
            // NumberPicker.setValue does not notify its listener, so the test calls the listener
            // itself with the old and new values.
            w.setValue(wheelValue[i + 1]);
            NumberPicker.OnValueChangeListener l = shadowOf(w).getOnValueChangeListener();
            if (l != null) l.onValueChange(w, old, wheelValue[i + 1]);
        }
        // Clicks every TextView reading 确定, which confirms the picker.
        for (View t : texts) if ("确定".contentEquals(((TextView) t).getText())) t.performClick();
        idle();
    }

    /**
     * Parses the server's state snapshot; getJSONArray throws if the key is absent.
     */
    private static JSONArray state(String key) throws Exception {
        return new JSONObject(StandIn.state()).getJSONArray(key);
    }

    /**
     * Sends the form field req, a URL-encoded JSON object of method and params, straight to the
     * server without the app; params is spliced in as raw JSON text.
     */
    private static JSONObject post(String path, String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.port() + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("req=" + URLEncoder.encode("{\"method\":\"" + method + "\",\"params\":" + params + "}", "UTF-8")).getBytes("UTF-8"));
        }
        // getInputStream throws on an error status, so a failed seed fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    // ------------------------------------------------------------------ orders and charter

    @Test
    public void ordersByTabAndFilterWithEmptyHintAndNewOrderEntry() throws Exception {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Waits for the first load; the default tab lists one row.
        await(() -> rows(a, R.id.ao_lv_list) == 1);                     // the unused charter order
        View r = row(a, R.id.ao_lv_list, 0);
        assertEquals("娄星广场 - 涟源市", ((TextView) r.findViewById(R.id.ibo_tv_title)).getText().toString());
        assertEquals("待使用", ((TextView) r.findViewById(R.id.ibo_tv_state)).getText().toString());
        assertFalse(shown(a, R.id.ao_tv_hint));

        // The history tab is empty, so the hint and the baoche entry show, and the entry opens
        // CharterActivity.
        tap(a, R.id.ao_rb_history);
        await(() -> shown(a, R.id.ao_tv_hint));
        assertEquals(0, rows(a, R.id.ao_lv_list));
        assertTrue(shown(a, R.id.baoche));
        tap(a, R.id.baoche);
        assertEquals(CharterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(a, R.id.ao_b_filter);
        // Chooses the third entry of the first wheel; the entry's text, hint and target then
        // change.
        pick(0, 2);                                                    // 广告订单
        assertEquals("广告招商", text(a, R.id.baoche));
        assertEquals("您还没有申请广告订单", text(a, R.id.ao_tv_hint));
        tap(a, R.id.baoche);
        assertEquals(AdverteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersOfAnUnknownAccountShowTheHint() throws Exception {
        // An empty user id must still end in the hint with no rows.
        sp.edit().putString(app.getString(R.string.sf_user_id), "").commit();
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        await(() -> shown(a, R.id.ao_tv_hint));
        assertEquals(0, rows(a, R.id.ao_lv_list));
    }

    @Test
    public void charterListsBusesAndBooksOne() throws Exception {
        CharterActivity a = Robolectric.buildActivity(CharterActivity.class).setup().get();
        // Three buses are expected; the second is the 35-seat coach.
        await(() -> rows(a, R.id.ach_lv_list) == 3);
        assertEquals("35座大巴", ((TextView) row(a, R.id.ach_lv_list, 1).findViewById(R.id.ibc_tv_kind)).getText().toString());
        tap(a, R.id.ach_b_commit);
        // Committing with no bus selected is refused before any other check.
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

        // Selecting the second bus gives 800.0, and the out-of-area option raises it to 1400.0.
        shadowOf((ListView) a.findViewById(R.id.ach_lv_list)).performItemClick(1);
        assertEquals("￥800.0", text(a, R.id.ach_tv_fee));
        tap(a, R.id.ach_rb_out);
        assertEquals("￥1400.0", text(a, R.id.ach_tv_fee));
        ((EditText) a.findViewById(R.id.ach_et_from)).setText("娄星广场");
        tap(a, R.id.ach_b_commit);
        // With a start place but no destination or time, the commit is refused with the full-info
        // hint.
        assertEquals(app.getString(R.string.hint_full_info), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ach_et_to)).setText("长沙");
        tap(a, R.id.ach_tv_time);
        // Sets the fourth wheel to 9 and the fifth to 30, so the time field ends in 09:30.
        pick(3, 9, 4, 30);
        assertTrue(text(a, R.id.ach_tv_time).endsWith(" 09:30"));
        tap(a, R.id.ach_b_commit);
        await(a::isFinishing);
        assertEquals("预订成功", ShadowToast.getTextOfLatestToast());
        // Index 1: the new booking is expected after the one order already on the server.
        JSONObject o = state("orders").getJSONObject(1);
        assertEquals("35座大巴", o.getString("type"));
        assertEquals("长沙", o.getString("to_area"));
        assertEquals(1400.0, o.getDouble("fee"), 0);
    }

    // ------------------------------------------------------------------ custom bus

    @Test
    public void customerRoutesOpenTheirDetails() throws Exception {
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        await(() -> rows(a, R.id.ac_lv_list) == 3);
        // Clicking the second route starts the details screen, which is then built from that very
        // Intent.
        shadowOf((ListView) a.findViewById(R.id.ac_lv_list)).performItemClick(1);
        Intent i = shadowOf(a).getNextStartedActivity();
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, i).setup().get();
        assertEquals("往 返", text(info, R.id.aci_tv_type));
        assertEquals("上车点：花山", text(info, R.id.aci_tv_from));
        assertEquals("票价 4.0 元", text(info, R.id.aci_tv_price));
    }

    /** Picks a station the way the user does: the search screen's station list, its result back. */
    private static void station(CustomerActivity a, int field, String name) throws Exception {
        // Privacy consent is recorded on the search SDK's settings before the search screen is
        // built from the Intent the tap started.
        ServiceSettings.updatePrivacyShow(a, true, true);
        ServiceSettings.updatePrivacyAgree(a, true);
        tap(a, field);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(AmapSearchActivity.class.getName(), search.getComponent().getClassName());
        AmapSearchActivity s = Robolectric.buildActivity(AmapSearchActivity.class, search).setup().get();
        ((EditText) s.findViewById(R.id.as_et_edit)).setText(name);
        // Advances the main looper's clock by 150 ms so delayed work queued by the text change
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        await(() -> rows(s, R.id.as_lv_station) > 0);
        shadowOf((ListView) s.findViewById(R.id.as_lv_station)).performItemClick(0);
        // Hands the search screen's result code and Intent back to the form, as a result-returning
        // start would.
        shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
    }

    @Test
    public void customerRouteRequestGoesThroughTheChecks() throws Exception {
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        tap(a, R.id.ac_rb_request);
        assertTrue(shown(a, R.id.ac_ll_request));
        station(a, R.id.ac_et_star, "火车站");
        station(a, R.id.ac_et_end, "娄底南站");
        assertEquals("火车站", text(a, R.id.ac_et_star));
        assertEquals("娄底南站", text(a, R.id.ac_et_end));
        tap(a, R.id.ac_tv_star_date);
        // Empty picks accept the default dates, so both dates match and only the times differ
        // later.
        pick();
        tap(a, R.id.ac_tv_end_date);
        pick();
        tap(a, R.id.ac_tv_from_time);
        pick(0, 7, 1, 0);
        tap(a, R.id.ac_tv_to_time);
        // 07:00 to 08:00 is refused as longer than 30 minutes, and the to-time field is cleared.
        pick(0, 8, 1, 0);                                              // an hour later: refused
        assertEquals("乘车区间在30分钟内…", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.ac_tv_to_time));
        tap(a, R.id.ac_tv_to_time);
        pick(0, 7, 1, 0);
        // With the to-time also 07:00, date and time match exactly and the commit is refused.
        tap(a, R.id.ac_b_commit);                                      // same date and time
        assertEquals("开始和结束的时间和日期不能完全相同哦", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ac_tv_to_time);
        // 07:00 to 07:20 is within 30 minutes and passes.
        pick(0, 7, 1, 20);
        ((EditText) a.findViewById(R.id.ac_et_remark)).setText("上班");
        tap(a, R.id.ac_b_commit);
        // On success the hint panel replaces the content panel; the recorded apply carries the
        // picked station, time and remark.
        await(() -> shown(a, R.id.ac_ll_hint));
        assertFalse(shown(a, R.id.ac_ll_content));
        JSONObject apply = state("bus_applies").getJSONObject(0);
        assertEquals("火车站", apply.getString("from_station"));
        assertEquals("07:20", apply.getString("to_time"));
        assertEquals("上班", apply.getString("remark"));
        tap(a, R.id.ac_iv_back);                                       // back returns to the form
        assertTrue(shown(a, R.id.ac_ll_content));
    }

    /** A filled-in route request, as the pickers leave it. */
    private static CustomerActivity routeForm() throws InterruptedException {
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        await(() -> rows(a, R.id.ac_lv_list) == 3);                    // the routes are in
        tap(a, R.id.ac_rb_request);
        ((TextView) a.findViewById(R.id.ac_et_star)).setText("火车站");
        ((TextView) a.findViewById(R.id.ac_et_end)).setText("娄底南站");
        ((TextView) a.findViewById(R.id.ac_tv_star_date)).setText("2030/01/07");
        ((TextView) a.findViewById(R.id.ac_tv_end_date)).setText("2030/01/07");
        ((TextView) a.findViewById(R.id.ac_tv_from_time)).setText("07:00");
        ((TextView) a.findViewById(R.id.ac_tv_to_time)).setText("07:20");
        return a;
    }

    @Test
    public void aRouteRequestAnsweredWithAnErrorStatusReturnsToTheForm() throws Exception {
        CustomerActivity a = routeForm();
        // Runs the block while the server fails; 500 is an error status, while the next test
        // passes 0 for a request that cannot be sent at all.
        whileTheServerFails(500, () -> {
            tap(a, R.id.ac_b_commit);
            // The loading image hiding marks that the failed reply was handled.
            await(() -> !shown(a, R.id.ac_iv_loading));
        });
        assertTrue(shown(a, R.id.ac_ll_content));
        assertFalse(shown(a, R.id.ac_ll_hint));
    }

    @Test
    public void aRouteRequestThatCannotBeSentReturnsToTheForm() throws Exception {
        CustomerActivity a = routeForm();
        whileTheServerFails(0, () -> {
            tap(a, R.id.ac_b_commit);
            await(() -> ShadowToast.getTextOfLatestToast() != null);   // the connection's failure
        });
        assertTrue(shown(a, R.id.ac_ll_content));
        assertFalse(shown(a, R.id.ac_ll_hint));
    }

    // ------------------------------------------------------------------ ad booking

    /** The gallery: one image row whose DATA column is the path of a file the test made. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Tapping upload must start an ACTION_PICK; the result carries a content Uri under the
     * orders.gallery authority the test registered.
     */
    private static void pickImage(AdverteActivity a, File f) {
        Gallery.path = f.getPath();
        tap(a, R.id.ad_b_upload);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://orders.gallery/1")));
        idle();
    }

    /** Opens the place picker once the places have arrived with the fees, and picks one. */
    private static void pickPlace(AdverteActivity a, int place) throws InterruptedException {
        // Each poll taps the place field and checks the first wheel; a maximum of 4 means the five
        // entries have arrived, otherwise the dialog is dismissed so stale ones do not pile up.
        await(() -> {
            tap(a, R.id.ad_tv_where);
            List<View> w = new ArrayList<>();
            views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, w);
            if (((NumberPicker) w.get(0)).getMaxValue() == 4) return true;
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        pick(0, place);
    }

    @Test
    public void adBookingUploadsTheImageAndTheTimes() throws Exception {
        // Registers Gallery under orders.gallery so the picked Uri resolves to it.
        Robolectric.buildContentProvider(Gallery.class).create("orders.gallery");
        AdverteActivity a = Robolectric.buildActivity(AdverteActivity.class).setup().get();
        File dir = app.getCacheDir();
        File bmp = new File(dir, "ad.bmp"), png = new File(dir, "ad.png");
        // A three-byte .bmp file is expected to be refused and a 64-byte .png accepted.
        try (FileOutputStream o = new FileOutputStream(bmp)) { o.write(new byte[]{1, 2, 3}); }
        try (FileOutputStream o = new FileOutputStream(png)) { o.write(new byte[64]); }

        tap(a, R.id.ad_b_commit);
        assertEquals("请上传文件", ShadowToast.getTextOfLatestToast());
        pickImage(a, bmp);
        assertEquals("不支持的图片格式", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.ad_tv_name));
        pickImage(a, png);
        assertEquals(png.getPath(), text(a, R.id.ad_tv_name));
        ((EditText) a.findViewById(R.id.ad_et_introduce)).setText("新店开业");
        ((EditText) a.findViewById(R.id.ad_et_url)).setText("http://shop.example/");

        pickPlace(a, 1);
        assertEquals("搜索页广告位", text(a, R.id.ad_tv_where));
        assertEquals("12.0(元/小时)", text(a, R.id.ad_tv_money));

        // Next year keeps every picked time in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(a, R.id.ad_tv_from_time);
        // Year on the first wheel, hour on the fourth, minute on the fifth: 10:00 to 10:40 is
        // refused as under one hour.
        pick(0, year, 3, 10, 4, 0);
        tap(a, R.id.ad_tv_to_time);
        pick(0, year, 3, 10, 4, 40);
        tap(a, R.id.ad_b_commit);
        assertEquals("投放时间不能小于1小时", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ad_tv_to_time);
        pick(0, year, 3, 13, 4, 0);
        // 10:00 to 13:00 is 3 hours at 12.0 per hour, so ￥36.0.
        assertEquals("￥36.0", text(a, R.id.ad_tv_total));
        tap(a, R.id.ad_b_commit);
        await(() -> shown(a, R.id.ad_ll_hint));
        assertEquals("在线预订成功", text(a, R.id.ad_tv_title));
        // The booking records the file's name and its 64-byte size, the total and the user id "1"
        // from setUp.
        JSONObject b = state("ad_bookings").getJSONObject(0);
        assertEquals("ad.png", b.getString("file"));
        assertEquals(64, b.getInt("size"));
        assertEquals(36.0, b.getDouble("total_money"), 0);
        assertEquals("新店开业", b.getString("title"));
        assertEquals("1", b.getString("user_id"));
    }

    @Test
    public void anAdBookingAnsweredWithAnErrorStatusReturnsToTheForm() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("orders.gallery");
        AdverteActivity a = Robolectric.buildActivity(AdverteActivity.class).setup().get();
        File png = new File(app.getCacheDir(), "ad.png");
        try (FileOutputStream o = new FileOutputStream(png)) { o.write(new byte[64]); }
        pickImage(a, png);
        ((EditText) a.findViewById(R.id.ad_et_introduce)).setText("新店开业");
        ((EditText) a.findViewById(R.id.ad_et_url)).setText("http://shop.example/");
        pickPlace(a, 1);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(a, R.id.ad_tv_from_time);
        pick(0, year, 3, 10, 4, 0);
        tap(a, R.id.ad_tv_to_time);
        pick(0, year, 3, 13, 4, 0);
        // The error status must leave the request form shown and the success hint hidden.
        whileTheServerFails(500, () -> {
            tap(a, R.id.ad_b_commit);
            await(() -> !shown(a, R.id.ad_iv_loading));
        });
        assertTrue(shown(a, R.id.ad_rl_request));
        assertFalse(shown(a, R.id.ad_ll_hint));
    }

    // ------------------------------------------------------------------ feedback

    @Test
    public void feedbackListsAndDeletes() throws Exception {
        // Two rows for user 1 and one for user 2 are posted straight to the server, so the list
        // for user 1 holds two.
        post("Api/user_query.aspx", "set_advice_info", "{\"user_id\":\"1\",\"advice\":\"车太挤\"}");
        post("Api/user_query.aspx", "set_advice_info", "{\"user_id\":\"1\",\"advice\":\"多开班次\"}");
        post("Api/user_query.aspx", "set_advice_info", "{\"user_id\":\"2\",\"advice\":\"别人的\"}");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        await(() -> rows(a, R.id.af_lv_list) == 2);
        assertEquals("车太挤", ((TextView) row(a, R.id.af_lv_list, 0).findViewById(R.id.ibf_tv_send)).getText().toString());

        // Deleting asks first; the positive button, labelled 删 除, confirms.
        row(a, R.id.af_lv_list, 0).findViewById(R.id.ibf_ib_del).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("删 除", ((TextView) d.findViewById(R.id.dh_b_positive)).getText().toString());
        d.findViewById(R.id.dh_b_positive).performClick();
        await(() -> rows(a, R.id.af_lv_list) == 1);
        // The server keeps user 2's row and the second row of user 1.
        assertEquals(2, state("feedback").length());                   // user 2's stays
        assertEquals("多开班次", state("feedback").getJSONObject(0).getString("advice"));
        // The hint stays hidden while rows remain and shows again once the list is empty.
        assertEquals(View.GONE, a.findViewById(R.id.af_tv_hint).getVisibility());
        row(a, R.id.af_lv_list, 0).findViewById(R.id.ibf_ib_del).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dh_b_positive).performClick();
        await(() -> rows(a, R.id.af_lv_list) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.af_tv_hint).getVisibility());   // "no feedback" again
    }

    @Test
    public void deletingFeedbackAnsweredWithAnErrorStatusKeepsTheRow() throws Exception {
        post("Api/user_query.aspx", "set_advice_info", "{\"user_id\":\"1\",\"advice\":\"车太挤\"}");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        await(() -> rows(a, R.id.af_lv_list) == 1);
        whileTheServerFails(500, () -> {
            row(a, R.id.af_lv_list, 0).findViewById(R.id.ibf_ib_del).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.dh_b_positive).performClick();
            // Waits a fixed 1.5 s instead of polling, since a refused delete changes nothing
            // visible to poll on.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) { idle(); Thread.sleep(20); }   // the reply arrives meanwhile
        });
        assertEquals(1, rows(a, R.id.af_lv_list));
    }

    @Test
    public void deletingFeedbackTheServerNoLongerHasKeepsTheRow() throws Exception {
        post("Api/user_query.aspx", "set_advice_info", "{\"user_id\":\"1\",\"advice\":\"车太挤\"}");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        await(() -> rows(a, R.id.af_lv_list) == 1);
        // Reset drops the row on the server, so the delete is answered with 反馈不存在 and the row
        // stays.
        StandIn.reset();
        row(a, R.id.af_lv_list, 0).findViewById(R.id.ibf_ib_del).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dh_b_positive).performClick();
        await(() -> "反馈不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(a, R.id.af_lv_list));
    }
}
