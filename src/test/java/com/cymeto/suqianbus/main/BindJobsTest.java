/*
 * Drives the city-card account binding and real-name binding screens under Robolectric, scanning
 * cards through TuRamCardActivity and checking the outcome in the JSON that StandIn.state()
 * returns. setUp leaves every test logged in, with the camera granted and a known device id. Each
 * step that reaches the backend is followed by await, which keeps draining the main looper until a
 * condition holds. await and user are static and package-visible, and MainJobsTest reuses await.
 */
package com.cymeto.suqianbus.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.shouzhong.scanner.Result;
import com.shouzhong.scanner.ScannerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The city-card account binding, the real-name binding and the card scanner, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
    private SuqianApplication app;

    @Before
    public void setUp() {
        // The test fails at once if StandIn.start() reports false; reset() then runs before any
        // screen is built.
        assertTrue(StandIn.start());
        StandIn.reset();
        app = (SuqianApplication) RuntimeEnvironment.getApplication();
        // The account and password are written with commit(), which is synchronous, so they are in
        // place before the first screen reads them.
        SharedPreferences sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
        sp.edit().putString(app.getString(R.string.sf_user_account), "13800000001")
                .putString(app.getString(R.string.sf_user_pwd), "123456").commit();
        // Granted here so the scanner can open; refusedCameraClosesRealNameScreen denies it again
        // for its own run.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Polls done for at most 15 seconds. Each round runs pending main-looper work, where UI
     * callbacks land, then sleeps 20 ms so other threads get time. On timeout it fails with the
     * latest toast text.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the stand-in; last toast: " + ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first entry of the users array whose user_name equals phone, or null when none
     * does. Callers chain getString on the result, so a missing user shows up as a
     * NullPointerException.
     */
    static JSONObject user(String phone) throws Exception {
        JSONArray users = new JSONObject(StandIn.state()).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (phone.equals(users.getJSONObject(i).getString("user_name"))) return users.getJSONObject(i);
        }
        return null;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Scans a card the way TuRamCardActivity does for the intent the screen started, and hands the result back. */
    private static void scan(ActivityController<?> screen, Result result) {
        ShadowActivity shadow = shadowOf(screen.get());
        // getNextStartedActivityForResult takes the oldest entry off the queue, so each of two
        // scans in one test sees its own intent.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(TuRamCardActivity.class.getName(), started.intent.getComponent().getClassName());
        TuRamCardActivity scanner = Robolectric.buildActivity(TuRamCardActivity.class, started.intent).setup().get();
        // The extra defaults to false, so an intent without it expects the bank-card tip.
        boolean idCard = started.intent.getBooleanExtra("isIdCard", false);
        assertEquals(idCard ? "请对准身份证" : "请对准银行卡", ((TextView) scanner.findViewById(R.id.bank_card_tips)).getText().toString());
        assertTrue(((ScannerView) scanner.findViewById(R.id.sv)).deliver(result));
        assertTrue(scanner.isFinishing());
        // receiveResult finds the request code that started.intent was launched with and hands the
        // scanner's result code and data to the binding screen's onActivityResult.
        shadow.receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void bindCityCardAccountAfterScanningIdCard() throws Exception {
        ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class).setup();
        BindAccountActivity a = c.get();
        a.findViewById(R.id.preson_id_card_iv).performClick();
        Result id = new Result();
        id.cardNum = "431302199005010011";
        // An ID-card scan hands over Result.cardNum, which fills the card-number field.
        scan(c, id);
        assertEquals("431302199005010011", ((EditText) a.findViewById(R.id.card_number_et)).getText().toString());

        a.findViewById(R.id.confirm_auth).performClick();   // account and password still empty
        assertEquals("请输入市民卡账号", ShadowToast.getTextOfLatestToast());

        type(a, R.id.input_person_account_et, "ld_card_01");
        type(a, R.id.person_password_et, "card888");
        a.findViewById(R.id.confirm_auth).performClick();
        // The bind goes to the backend, so the test waits for the screen to finish rather than
        // checking at once.
        await(a::isFinishing);
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertEquals("ld_card_01", user("13800000001").getString("city_user_name"));
        assertEquals("C0001", user("13800000001").getString("city_user_id"));
    }

    @Test
    public void realNameBindingWithScannedCardsAndSmsCode() throws Exception {
        ActivityController<BindRealNameActivity> c = Robolectric.buildActivity(BindRealNameActivity.class).setup();
        BindRealNameActivity a = c.get();
        type(a, R.id.input_name_real_et, "娄小底");
        a.findViewById(R.id.preson_id_card_iv).performClick();
        Result id = new Result();
        id.cardNum = "431302199005010011";
        scan(c, id);
        a.findViewById(R.id.bank_card_number_iv).performClick();
        Result bank = new Result();
        // The bank-card scan fills its field from Result.text, not cardNum.
        bank.text = "6222020200112233445";
        scan(c, bank);
        assertEquals("6222020200112233445", ((EditText) a.findViewById(R.id.bank_card_number_et)).getText().toString());
        type(a, R.id.phone_number_et, "13800000001");

        a.findViewById(R.id.confirm_auth).performClick();   // no code asked for yet
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        TextView tips = a.findViewById(R.id.phone_verfy_tips);
        tips.performClick();
        await(() -> ShadowToast.showedToast("发送成功"));
        // Once the code is sent, the button is disabled; two seconds of looper time later, its
        // label shows a countdown.
        assertTrue(!tips.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(tips.getText().toString().endsWith("s后获取验证码"));

        // Every non-digit is stripped by the \D pattern before typing, so a text like ab12-34
        // would be typed as 1234.
        type(a, R.id.phone_verfy_et, StandIn.smsCode("13800000001").replaceAll("\\D", ""));
        a.findViewById(R.id.confirm_auth).performClick();
        await(a::isFinishing);
        assertTrue(ShadowToast.showedToast("恭喜您，绑定成功"));
        JSONObject u = user("13800000001");
        assertEquals("6222020200112233445", u.getString("bank_card"));
        assertEquals("C0001", u.getString("city_user_id"));
    }

    @Test
    public void refusedCameraClosesRealNameScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        BindRealNameActivity a = Robolectric.buildActivity(BindRealNameActivity.class).setup().get();
        // The result goes to the screen directly, with -1 being PackageManager.PERMISSION_DENIED;
        // the screen must toast, finish and start no scanner.
        a.onRequestPermissionsResult(1097, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("您拒绝了摄像头功能，暂时无法进行实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
