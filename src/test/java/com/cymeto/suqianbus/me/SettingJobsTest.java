/*
 * Drives SettingActivity against the StandIn server. It covers the web page the screen opens with,
 * then the native settings panel reached through the page bridge, and the actions under each
 * settings entry. setUp starts StandIn and clears the preferences, and logIn stores an account
 * only where a test needs one. open() sends the page's native_jumpToSetting message over the
 * bridge and runs the main looper so the native panel is showing. Tests then tap views and fill
 * fields. They check results through toasts, stored preferences, started intents, dialogs, and the
 * JSON from standInState(). Taps and waits from SettingsTestSupport reset the click throttle and
 * idle the main looper, so handlers have run before each assertion.
 */
package com.cymeto.suqianbus.me;

import static com.cymeto.suqianbus.me.SettingsTestSupport.await;
import static com.cymeto.suqianbus.me.SettingsTestSupport.awaitSmsCode;
import static com.cymeto.suqianbus.me.SettingsTestSupport.logIn;
import static com.cymeto.suqianbus.me.SettingsTestSupport.pick;
import static com.cymeto.suqianbus.me.SettingsTestSupport.popupTitle;
import static com.cymeto.suqianbus.me.SettingsTestSupport.standInState;
import static com.cymeto.suqianbus.me.SettingsTestSupport.tap;
import static com.cymeto.suqianbus.me.SettingsTestSupport.typePayPwd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.common.event.OtherDeviceLoginEvent;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.utils.AppConstant;
import com.cymeto.suqianbus.widget.InitService;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen (SettingActivity) against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private SharedPreferences sp;
    private Application app;

    @Before
    public void setUp() {
        // The preferences come back cleared, so a test that calls neither logIn nor put* runs as a
        // logged-out user.
        sp = SettingsTestSupport.startStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    private String s(int id) {
        return app.getString(id);
    }

    /** Starts the screen and lets its page hand over to the native settings, as the page's button does. */
    private SettingActivity open() {
        // setup() runs the activity to its resumed state before the bridge message is sent.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BridgeWebView web = a.findViewById(R.id.webView_main);
        // PageSide plays the part of the page's script: it sends a handler name, data and a
        // callback id. The empty id means no reply is expected.
        web.new PageSide().send("native_jumpToSetting", null, "");
        // The bridge handler runs on the main looper, so the panel only switches after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void type(SettingActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * This reads from the most recently shown dialog, so it must be called right after the tap
     * that opened the sheet.
     */
    private static View bottomSheet(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void webPartComesFromTheStandInAndHandsOverToTheNativeSettings() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BridgeWebView web = a.findViewById(R.id.webView_main);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address is the server base plus the home route. Checking it with get() also
        // shows StandIn serves that page.
        assertEquals(s(R.string.server_base) + "h5/#/home", url);
        assertTrue(SettingsTestSupport.get(url).contains("<html>"));
        // Before the handover only the web view is shown, with the native panel hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_setting).getVisibility());

        web.new PageSide().send("getVersion", null, "js_1");
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is evaluated as script that carries the same callback id, "js_1", so the page
        // can match it to its request.
        assertEquals("WebViewJavascriptBridge._respond(\"js_1\",\"1\");", shadowOf(web).getLastEvaluatedJavascript());

        web.new PageSide().send("native_jumpToSetting", null, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_setting).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void changesTheBoundPhoneWithAnSmsCode() {
        logIn(sp, "1", "13800000001", "123456", "");
        SettingActivity a = open();
        // Only the first three and last four digits of the bound number are shown, with the four
        // in between masked.
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.as_b_phone)).getText().toString());
        tap(a.findViewById(R.id.as_b_phone));
        tap(bottomSheet(R.id.lpp_tv_phone));
        assertEquals(View.VISIBLE, a.findViewById(R.id.as_ll_new_phone).getVisibility());

        type(a, R.id.as_et_phone_new, "13912345678");
        tap(a.findViewById(R.id.as_b_update_new));
        // Updating before any code is typed gives this toast, and the rest of the flow proceeds
        // only after the code is fetched.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        tap(a.findViewById(R.id.as_b_verify_new));
        // The code is read from StandIn for the new number, once the button's countdown shows it
        // was sent.
        type(a, R.id.as_et_verify_new, awaitSmsCode(a.findViewById(R.id.as_b_verify_new), "13912345678"));
        tap(a.findViewById(R.id.as_b_update_new));
        await("the phone change", a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", sp.getString(s(R.string.sf_user_account), ""));
        // The change has to reach both the saved account and the server's user record.
        assertTrue(standInState().contains("\"user_name\":\"13912345678\""));
    }

    @Test
    public void changesTheLoginPasswordAndTheStartUpServiceLogsInAgain() {
        // The service is started before the change so that it can receive the action_login
        // broadcast sent below.
        Robolectric.buildService(InitService.class).create().startCommand(0, 1);
        logIn(sp, "1", "13800000001", "123456", "");
        SettingActivity a = open();
        tap(a.findViewById(R.id.as_b_pwd_login));
        assertEquals(View.VISIBLE, a.findViewById(R.id.as_ll_login_phone).getVisibility());
        assertEquals("13800000001", ((EditText) a.findViewById(R.id.as_et_phone_login)).getText().toString());

        type(a, R.id.as_et_pwd_login, "123");
        tap(a.findViewById(R.id.as_b_update_login));
        // Three characters fail the 6–15 length rule, so nothing is sent.
        assertEquals("密码请输入6-15字符", ShadowToast.getTextOfLatestToast());

        tap(a.findViewById(R.id.as_b_verify_login));
        type(a, R.id.as_et_verify_login, awaitSmsCode(a.findViewById(R.id.as_b_verify_login), "13800000001"));
        type(a, R.id.as_et_pwd_login, "654321");
        tap(a.findViewById(R.id.as_b_update_login));
        await("the password change", a::isFinishing);
        assertEquals("654321", sp.getString(s(R.string.sf_user_pwd), ""));
        // get(0) expects action_login to be the first broadcast the application sent in this test.
        assertEquals(s(R.string.action_login), shadowOf(app).getBroadcastIntents().get(0).getAction());
        // InitService answers the broadcast with a login under the new password
        await("the new login", () -> !sp.getString(s(R.string.sf_session), "").isEmpty());
        assertTrue(standInState().contains("\"password\":\"654321\""));
    }

    @Test
    public void changesThePayPasswordAfterCheckingTheOldOne() {
        logIn(sp, "2", "13800000002", "abc123", "******");               // what the phone keeps: a pay password is set
        SettingActivity a = open();
        tap(a.findViewById(R.id.as_b_pwd_update));
        assertEquals("请输入原密码进行身份验证", popupTitle(a, "menuWindow"));
        // The three entries are the old password, the new one and its confirmation. The old one
        // here is wrong, so the server refuses the change.
        typePayPwd(a, "menuWindow", "111111");
        typePayPwd(a, "menuWindow", "666666");
        typePayPwd(a, "menuWindow", "666666");
        await("the stand-in's check of the old one", () -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server's record stays at its earlier value, which is also the correct old password
        // used in the second round.
        assertTrue(standInState().contains("\"pay_pwd\":\"888888\""));

        tap(a.findViewById(R.id.as_b_pwd_update));
        typePayPwd(a, "menuWindow", "888888");
        typePayPwd(a, "menuWindow", "666666");
        // A confirmation that differs from the new password gives this toast, and the pop-up then
        // takes another confirmation.
        typePayPwd(a, "menuWindow", "666667");
        assertEquals("请确认新支付密码……", ShadowToast.getTextOfLatestToast());
        typePayPwd(a, "menuWindow", "666666");
        await("the pay password change", () -> shadowOf(a).peekNextStartedActivity() != null);
        // After a successful change the screen sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(standInState().contains("\"pay_pwd\":\"666666\""));
    }

    @Test
    public void setsOrRecoversThePayPasswordThroughTheRealNameCheck() {
        logIn(sp, "1", "13800000001", "123456", "");
        SettingActivity a = open();
        tap(a.findViewById(R.id.as_b_pwd_update));
        // With an empty stored pay password, the update entry asks for the real-name check and
        // opens AuthenticateActivity with flag 20007.
        assertEquals("请实名认证……", ShadowToast.getTextOfLatestToast());
        Intent set = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthenticateActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(20007, set.getIntExtra(s(R.string.args_flag), 0));

        // Once a pay password is stored, the forgotten-password entry opens the same path with
        // flag 20008.
        sp.edit().putString(s(R.string.sf_pay_pwd), "123456").commit();
        tap(a.findViewById(R.id.as_b_pwd_forget));
        assertEquals(20008, shadowOf(a).getNextStartedActivity().getIntExtra(s(R.string.args_flag), 0));
    }

    @Test
    public void notLoggedInTheAccountEntriesAskForALogin() {
        SettingActivity a = open();
        assertEquals("未登录", ((TextView) a.findViewById(R.id.as_b_phone)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.as_b_out).getVisibility());
        tap(a.findViewById(R.id.cancel_of_account_btn));
        Dialog hint = ShadowDialog.getLatestDialog();
        // With no account stored, deleting the account shows a prompt to log in instead.
        assertEquals("您当前未登录账号，是否登录？", ((TextView) hint.findViewById(R.id.dh_tv_content)).getText().toString());
        // In this prompt dh_b_negative is the button that opens LoginActivity.
        tap(hint.findViewById(R.id.dh_b_negative));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearsTheCache() throws Exception {
        SettingActivity a = open();
        File junk = new File(a.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 2048 bytes are written, so the size reported for the cleared cache begins with the
            // digit 2. startsWith leaves the unit and the exact wording open.
            out.write(new byte[2048]);
        }
        tap(a.findViewById(R.id.as_b_clear));
        // In this dialog dh_b_negative is the button that clears the cache.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dh_b_negative));
        assertFalse(junk.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("清除成功缓存2"));
    }

    @Test
    public void choosesTheMapEngineAndTheLineView() {
        SettingActivity a = open();
        tap(a.findViewById(R.id.as_b_map));
        // Turning the single wheel to 1 stores map type 1 and restarts MainActivity.
        pick(new int[]{1});
        assertEquals(1, sp.getInt(s(R.string.sf_map_type), 0));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TextView line = a.findViewById(R.id.is_open_all_map);
        // The line view starts as "S地图". Picking 1 switches it to "直线图" and stores false under a
        // literal key, not a resource string.
        assertEquals("S地图", line.getText().toString());
        tap(line);
        pick(new int[]{1});
        assertEquals("直线图", line.getText().toString());
        assertFalse(sp.getBoolean("is_map_all_show", true));
    }

    @Test
    public void aboutDownloadsANewerVersion() {
        String apk = s(R.string.server_base) + "apk/loudibus.apk";
        // A stored newer version, with its notes and download addresses, is what makes the about
        // entry offer an update.
        sp.edit().putString(s(R.string.sf_new_version), "9.9.9").putString(s(R.string.sf_new_content), "修复若干问题")
                .putString(s(R.string.sf_new_download), apk).putString(s(R.string.sf_moblile_download), apk).commit();
        SettingActivity a = open();
        TextView about = a.findViewById(R.id.as_b_about);
        assertTrue(about.getText().toString().endsWith("新版本"));
        tap(about);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.du_tv_content)).getText().toString());
        tap(update.findViewById(R.id.du_b_update));

        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Tapping the update button queues exactly one DownloadManager request, for the stored APK
        // address.
        assertEquals(1, dm.getRequestCount());
        assertEquals(apk, shadowOf(dm.getRequest(0)).getUri().toString());
        // the outside IP lookup that runs alongside, answered by the stand-in
        await("the IP lookup", () -> "本机地址".equals(SettingsTestSupport.read(a, "tempIp")));
    }

    @Test
    public void aboutOnTheLatestVersionOnlySaysSo() {
        SettingActivity a = open();
        tap(a.findViewById(R.id.as_b_about));
        // With no newer version stored, the entry shows only this toast and opens no dialog.
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToWeChatThroughTheRealSdk() {
        SettingActivity a = open();
        tap(a.findViewById(R.id.as_b_share));
        // no WeChat on this device: the real SDK still hands each request to WeChat's entry screen
        assertFalse(WXAPIFactory.createWXAPI(a, AppConstant.WX_ID, false).isWXAppInstalled());
        int[] buttons = {R.id.lps_b_wechat, R.id.lps_b_wxcircle};
        // The loop index is also the scene value WeChat should receive, so the button order in the
        // array matters.
        for (int scene = 0; scene < 2; scene++) {
            tap(bottomSheet(buttons[scene]));
            Intent toWeChat = shadowOf(a).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            assertEquals(scene, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            // Each scene carries the same fixed page address in the webpage extra.
            assertEquals("http://www.app-download.example/download_sq.htm", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        }
    }

    @Test
    public void logsOutThroughThePage() {
        logIn(sp, "1", "13800000001", "123456", "");
        SettingActivity a = open();
        BridgeWebView web = a.findViewById(R.id.webView_main);
        tap(a.findViewById(R.id.as_b_out));
        // Logging out is handed to the page: the screen evaluates script that calls the js_logOut
        // handler.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.contains("\"handlerName\":\"js_logOut\""));
        // The callback id is pulled out of the evaluated script so the page's answer can be sent
        // back under it.
        String callbackId = js.replaceAll(".*\"callbackId\":\"([^\"]+)\".*", "$1");
        web.new PageSide().respond(callbackId, "ok");
        shadowOf(Looper.getMainLooper()).idle();
        // Once the page answers, the screen returns to the web view and hides the native panel.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_setting).getVisibility());
    }

    @Test
    public void deletesTheAccount() {
        logIn(sp, "1", "13800000001", "123456", "");
        SettingActivity a = open();
        tap(a.findViewById(R.id.cancel_of_account_btn));
        // dh_b_positive confirms the deletion. The screen finishes only after the server has
        // answered.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dh_b_positive));
        await("the account deletion", a::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp.getString(s(R.string.sf_user_account), ""));
        // The account is gone both from the saved preferences and from the server's users.
        assertFalse(standInState().contains("\"user_name\":\"13800000001\""));
    }

    @Test
    public void opensTheAgreementPages() {
        SettingActivity a = open();
        tap(a.findViewById(R.id.privacy_agreement_btn));
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(20061, privacy.getIntExtra(s(R.string.args_flag), 0));
        // Each agreement opens H5Activity with flag 20061 and a page route under the server base.
        assertEquals(s(R.string.server_base) + "h5/#/privacy_policy", privacy.getStringExtra(s(R.string.args_url)));
        tap(a.findViewById(R.id.user_agreement_btn));
        assertEquals(s(R.string.server_base) + "h5/#/company-user-xy",
                shadowOf(a).getNextStartedActivity().getStringExtra(s(R.string.args_url)));
    }

    @Test
    public void aLoginOnAnotherDeviceShowsLoggedOut() {
        logIn(sp, "1", "13800000001", "123456", "");
        SettingActivity a = open();
        EventBus.getDefault().post(new OtherDeviceLoginEvent("账号在其他设备登录"));
        // No looper idle follows the post, so the screen must update its views while post() is
        // running.
        assertEquals("未登录", ((TextView) a.findViewById(R.id.as_b_phone)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.as_b_out).getVisibility());
    }

    @Test
    public void backLeavesThePhonePanelThenTheScreen() {
        logIn(sp, "1", "13800000001", "123456", "");
        SettingActivity a = open();
        tap(a.findViewById(R.id.as_b_phone));
        tap(bottomSheet(R.id.lpp_tv_phone));
        // The first back press only closes the phone panel and shows the settings list again. The
        // second one finishes the activity.
        tap(a.findViewById(R.id.as_iv_back));
        assertEquals(View.GONE, a.findViewById(R.id.as_ll_new_phone).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.as_ll_setting).getVisibility());
        tap(a.findViewById(R.id.as_iv_back));
        assertTrue(a.isFinishing());
    }
}
