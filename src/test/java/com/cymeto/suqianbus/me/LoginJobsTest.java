/*
 * Tests LoginActivity's login, registration, password recovery and change-password modes, the
 * password toggle and the agreement links against the StandIn backend, reading results from the
 * app's preferences, which are cleared first. It also holds helpers the other test classes use.
 * await polls a condition while draining the main looper, and tap resets OnClickHelper's throttle
 * before clicking. whileTheServerFails puts a raw socket on the backend's port that answers with
 * an error status or drops the connection. smsCode waits for the screen's msgid and then fetches
 * the code the backend holds for the phone.
 */
package com.cymeto.suqianbus.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.h5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity's jobs against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private Context app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        assertTrue(StandIn.start());
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
        // Cleared so that every test starts with no stored account.
        sp.edit().clear().commit();
    }

    /**
     * Polls for up to 20 s. Each pass idles the main looper so that callbacks posted from network
     * threads run, then sleeps 20 ms to let those threads progress. The last idle runs anything
     * posted after the final check.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the stand-in");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so the steps can await or do I/O.
     */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps while the server's port answers every request with an HTTP error status and no body, or with
     * status 0 drops the connection unanswered; at least one request must reach it.
     */
    public static void whileTheServerFails(int status, Steps steps) throws Exception {
        // The backend is stopped so that its port can be bound below.
        StandIn.stop();
        AtomicInteger answered = new AtomicInteger();
        ServerSocket bound = null;
        // Retries every 200 ms and rethrows the BindException once 30 s have passed.
        for (long end = System.currentTimeMillis() + 30000; bound == null; ) {
            try {
                // Binds the same loopback port the backend used, so requests from the app reach
                // this socket. The backlog is 50.
                bound = new ServerSocket(StandIn.port(), 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {                                // freed once the stand-in's accept() returns
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        // An effectively final copy that the accept thread's lambda can capture.
        ServerSocket server = bound;
        Thread t = new Thread(() -> {
            // Serves one connection at a time until the socket is closed. Closing it makes accept
            // throw, and the loop check then ends the thread.
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    // Reads one byte at a time until the head ends with a blank line or the stream
                    // ends. ISO-8859-1 maps each byte to one char, so the text matches the bytes.
                    for (int c; !head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.write(c);
                    for (String h : head.toString("ISO-8859-1").split("\r\n"))
                        if (h.toLowerCase().startsWith("content-length:")) in.readNBytes(Integer.parseInt(h.substring(15).trim()));
                    // Counted before replying, so dropped connections under status 0 count as
                    // reached too.
                    answered.incrementAndGet();
                    // With a status above zero, the reply is an empty-bodied error with
                    // Connection: close. With 0, nothing is written and try-with-resources closes
                    // the socket unanswered.
                    if (status > 0) s.getOutputStream().write(("HTTP/1.1 " + status + " Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException | RuntimeException ignored) {
                }
            }
        });
        // A daemon thread, so it cannot keep the JVM alive.
        t.setDaemon(true);
        // Closing the server after the steps unblocks accept and ends the thread, even when the
        // steps throw.
        try (ServerSocket ignored = server) {
            t.start();
            steps.run();
            // Makes sure the steps really reached the failing socket, instead of passing without a
            // request.
            assertTrue("no request reached the server", answered.get() > 0);
        } finally {
            // The join bounds the wait at 5 s before the backend is started again on the same
            // port.
            t.join(5000);                                              // the port is free once its accept() has returned
            assertTrue(StandIn.start());
        }
    }

    /** Taps go through OnClickHelper's 1 s throttle; each test tap starts a fresh window. */
    static void tap(View v) {
        // A last click time of 0 puts the current time far outside the throttle window, so the
        // click passes.
        ReflectionHelpers.setStaticField(OnClickHelper.class, "lastClickTime", 0L);
        v.performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String pref(int key) {
        // An empty default stands for a key that was never stored.
        return sp.getString(app.getString(key), "");
    }

    private LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Asks the stand-in for the code it "sent", after the screen has its msgid. */
    private static String smsCode(LoginActivity a, String phone) throws InterruptedException {
        // msgid is set once the code request has been answered, and only then is there a code to
        // fetch.
        await(() -> ReflectionHelpers.getField(a, "msgid") != null);
        // Non-digits are stripped, and exactly six digits must remain.
        String code = StandIn.smsCode(phone).replaceAll("\\D", "");
        assertEquals(6, code.length());
        return code;
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        LoginActivity a = start(new Intent(app, LoginActivity.class));
        type(a, R.id.al_et_login_phone, "13800000001");
        type(a, R.id.al_et_login_password, "123456");
        // The agreement box must be ticked, or login is refused with a toast.
        tap(a.findViewById(R.id.prvacy_select1));
        tap(a.findViewById(R.id.al_b_login));
        // The activity finishing is the sign that login succeeded and the profile was stored.
        await(a::isFinishing);
        assertEquals("13800000001", pref(R.string.sf_user_account));
        assertEquals("123456", pref(R.string.sf_user_pwd));
        assertFalse(pref(R.string.sf_session).isEmpty());
        assertEquals("1", pref(R.string.sf_user_id));
        assertEquals("娄小底", pref(R.string.sf_nick_name));
        assertEquals("1990-05-01", pref(R.string.sf_birth));
        // the profile is kept, but not written to the log
        assertEquals("431302199005010011", pref(R.string.sf_identity_card));
        // At least one BaseResponse entry must exist, so the check below cannot pass on an empty
        // log. No entry may contain the ID number or the real name.
        assertFalse(ShadowLog.getLogsForTag("BaseResponse").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseResponse")) {
            assertFalse(item.msg, item.msg.contains("431302199005010011") || item.msg.contains("张三"));
        }
    }

    @Test
    public void loginChecksInputAndShowsTheServersRefusal() throws Exception {
        LoginActivity a = start(new Intent(app, LoginActivity.class));
        type(a, R.id.al_et_login_phone, "13800000001");
        // The checks run in this order: password, then agreement, then phone. Each toast names the
        // first check that fails.
        tap(a.findViewById(R.id.al_b_login));                           // empty password
        assertEquals("密码请输入6-15位数字or字符", ShadowToast.getTextOfLatestToast());
        type(a, R.id.al_et_login_password, "654321");
        tap(a.findViewById(R.id.al_b_login));                           // agreement not ticked
        assertEquals("请同意娄底公交的注册协议", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.prvacy_select1));
        type(a, R.id.al_et_login_phone, "1380000");
        tap(a.findViewById(R.id.al_b_login));                           // bad phone
        assertEquals(app.getString(R.string.hint_full_info), ShadowToast.getTextOfLatestToast());
        type(a, R.id.al_et_login_phone, "13800000001");
        tap(a.findViewById(R.id.al_b_login));                           // wrong password
        // The server's refusal arrives asynchronously. The screen stays open and no account is
        // stored.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", pref(R.string.sf_user_account));
    }

    @Test
    public void registersWithAnSmsCode() throws Exception {
        LoginActivity a = start(new Intent(app, LoginActivity.class));
        // The register tab shows the register form and hides the login one.
        tap(a.findViewById(R.id.al_rb_register));
        assertEquals(View.VISIBLE, a.findViewById(R.id.al_ll_register).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.al_rl_login).getVisibility());
        type(a, R.id.al_et_register_phone, "13900000009");
        tap(a.findViewById(R.id.al_b_register_code));
        String code = smsCode(a, "13900000009");
        // After the request, the button shows a countdown ending in the text checked here.
        assertTrue(((TextView) a.findViewById(R.id.al_b_register_code)).getText().toString().endsWith("S重新获取"));
        type(a, R.id.al_et_register_password, "pass99");
        tap(a.findViewById(R.id.prvacy_select));
        tap(a.findViewById(R.id.al_b_register));                        // no code typed yet
        assertEquals(app.getString(R.string.hint_full_info), ShadowToast.getTextOfLatestToast());
        type(a, R.id.al_et_register_code, code);
        tap(a.findViewById(R.id.al_b_register));
        await(a::isFinishing);
        assertEquals("13900000009", pref(R.string.sf_user_account));
        // The nickname is built from the last four digits: 13900000009 gives 0009.
        assertEquals("用户0009", pref(R.string.sf_nick_name));
        assertTrue(StandIn.state().contains("13900000009"));
    }

    @Test
    public void forgotPasswordSetsANewOneAndLogsIn() throws Exception {
        LoginActivity a = start(new Intent(app, LoginActivity.class));
        tap(a.findViewById(R.id.al_b_forget_password));
        assertEquals("忘记密码", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.al_ll_forget).getVisibility());
        type(a, R.id.al_et_forget_phone, "13800000002");
        type(a, R.id.al_et_forget_password, "newpw88");
        // Updating is refused until a code has been requested.
        tap(a.findViewById(R.id.al_b_update));                          // no code asked for yet
        assertEquals("请获取手机验证码", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.al_b_forget_code));
        type(a, R.id.al_et_forget_code, smsCode(a, "13800000002"));
        tap(a.findViewById(R.id.al_b_update));
        await(a::isFinishing);
        assertEquals("13800000002", pref(R.string.sf_user_account));
        assertEquals("newpw88", pref(R.string.sf_user_pwd));
        // The account stored for 13800000002 is user 2.
        assertEquals("2", pref(R.string.sf_user_id));
    }

    @Test
    public void changePasswordModeShowsOnlyTheForgetForm() {
        // The is_update_password extra opens the change-password mode. Back then finishes the
        // activity directly.
        LoginActivity a = start(new Intent(app, LoginActivity.class).putExtra("is_update_password", true));
        assertEquals("修改密码", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.al_rg_switch).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.al_rl_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.al_ll_forget).getVisibility());
        tap(a.findViewById(R.id.al_iv_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backFromForgetFormReturnsToLogin() {
        LoginActivity a = start(new Intent(app, LoginActivity.class));
        tap(a.findViewById(R.id.al_b_forget_password));
        // In the forget form, back returns to the login form and the app name title instead of
        // finishing.
        tap(a.findViewById(R.id.al_iv_back));
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.al_rl_login).getVisibility());
        assertEquals(app.getString(R.string.app_name), ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void showsAndHidesThePassword() {
        LoginActivity a = start(new Intent(app, LoginActivity.class));
        EditText pwd = a.findViewById(R.id.al_et_login_password);
        // Hidden, the input type is TYPE_CLASS_TEXT with the password variation. The first tap
        // leaves only TYPE_TEXT_VARIATION_PASSWORD, and the second restores both.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        tap(a.findViewById(R.id.al_iv_login_visible));
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        tap(a.findViewById(R.id.al_iv_login_visible));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }

    @Test
    public void opensTheAgreementPages() {
        LoginActivity a = start(new Intent(app, LoginActivity.class));
        // Each agreement link starts H5Activity. The user agreement uses flag 20091 and the
        // privacy policy 20061, each with its own URL ending.
        tap(a.findViewById(R.id.al_tv_agreement1));
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), user.getComponent().getClassName());
        assertEquals(20091, user.getIntExtra(app.getString(R.string.args_flag), 0));
        assertTrue(user.getStringExtra(app.getString(R.string.args_url)).endsWith("company-user-xy"));
        tap(a.findViewById(R.id.al_tv_agreement2));
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertNotNull(privacy);
        assertEquals(20061, privacy.getIntExtra(app.getString(R.string.args_flag), 0));
        assertTrue(privacy.getStringExtra(app.getString(R.string.args_url)).endsWith("privacy_policy"));
    }
}
