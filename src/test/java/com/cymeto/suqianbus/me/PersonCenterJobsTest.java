/*
 * Drives PersonCenterActivity under Robolectric against the local StandIn server to check what the
 * screen shows and sends. Each test starts with a reset StandIn and an account saved in the app's
 * preferences. The activity uses these to load the profile on start-up, and startLoaded waits for
 * the nickname field to fill. Edits go through the submit button, and the test then waits for the
 * activity to finish. After that, the toast and StandIn.state() show whether the change reached
 * the server. The birthday tests find the picker's wheels and its confirm button by walking the
 * dialog's view tree.
 */
package com.cymeto.suqianbus.me;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.StandIn;

import static com.cymeto.suqianbus.me.LoginJobsTest.await;
import static com.cymeto.suqianbus.me.LoginJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PersonCenterActivity (profile view/edit, birthday picker) and UserActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterJobsTest {
    private Context app;

    @Before
    public void setUp() {
        // The assertion makes the whole test fail at once if the server cannot start, rather than
        // failing later in a network wait.
        assertTrue(StandIn.start());
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // clear() comes first so nothing from an earlier test is left. commit() writes
        // synchronously, so the activity built next already sees the account id, login name and
        // password.
        SharedPreferences sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
        sp.edit().clear().putString(app.getString(R.string.sf_user_account), "13800000001")
                .putString(app.getString(R.string.sf_user_pwd), "123456")
                .putString(app.getString(R.string.sf_user_id), "1").commit();
    }

    private static String text(PersonCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private PersonCenterActivity startLoaded() throws InterruptedException {
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // The nickname field is empty until the profile response arrives, so any text in it shows
        // that loading finished.
        await(() -> text(a, R.id.user_nick_name_tv).length() > 0);
        return a;
    }

    @Test
    public void showsTheProfileFromTheServer() throws Exception {
        PersonCenterActivity a = startLoaded();
        assertEquals("娄小底", text(a, R.id.user_nick_name_tv));
        assertEquals("1990-05-01", text(a, R.id.user_birthday_tv));
        assertEquals("每天坐公交", text(a, R.id.person_sign_et));
        assertEquals("张三", text(a, R.id.true_name_tv));
        assertEquals("LD0001", text(a, R.id.user_invitationcode));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // neither the password sent nor the ID number received
            assertFalse(item.msg, item.msg.contains("\"123456\"") || item.msg.contains("431302199005010011"));
        }
    }

    @Test
    public void aChangedPasswordShowsTheServersRefusal() throws Exception {
        // Only the stored password is changed, so the login the screen makes on start is refused
        // by the server.
        app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.sf_user_pwd), "oldpwd").commit();
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        await(() -> "201密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The nickname stays empty, which shows the refusal stops the profile from being filled
        // in.
        assertEquals("", text(a, R.id.user_nick_name_tv));
    }

    @Test
    public void editsTheProfile() throws Exception {
        PersonCenterActivity a = startLoaded();
        ((EditText) a.findViewById(R.id.user_nick_name_tv)).setText("底底");
        ((EditText) a.findViewById(R.id.person_sign_et)).setText("绿色出行");
        // The screen finishes itself once the save succeeds, so isFinishing marks the end of the
        // round trip.
        tap(a.findViewById(R.id.person_sign_submit_btn));
        await(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String state = StandIn.state();
        assertTrue(state.contains("底底"));
        assertTrue(state.contains("绿色出行"));
    }

    @Test
    public void aNicknameWithAmpersandAndHashArrivesWhole() throws Exception {
        // '&' and '#' would cut a value short if they were not escaped in the request, so the
        // whole string must show up in the server state.
        PersonCenterActivity a = startLoaded();
        ((EditText) a.findViewById(R.id.user_nick_name_tv)).setText("底&底#1");
        tap(a.findViewById(R.id.person_sign_submit_btn));
        await(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.state().contains("底&底#1"));
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        // With the server stopped, the activity's first request fails and the test expects the
        // network-error toast.
        StandIn.stop();
        try {
            Robolectric.buildActivity(PersonCenterActivity.class).setup();
            await(() -> "网络请求失败请重试.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally keeps the server running even when the await times out.
            assertTrue(StandIn.start());
        }
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNotSent() throws Exception {
        PersonCenterActivity a = startLoaded();
        ((EditText) a.findViewById(R.id.user_nick_name_tv)).setText(" ");
        tap(a.findViewById(R.id.person_sign_submit_btn));
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // The pause gives a request that was sent by mistake time to reach the server before the
        // checks below.
        Thread.sleep(300);
        assertFalse(a.isFinishing());
        assertTrue(StandIn.state().contains("娄小底"));
    }

    @Test
    public void anEmptySignatureDisablesSaving() throws Exception {
        PersonCenterActivity a = startLoaded();
        ((EditText) a.findViewById(R.id.person_sign_et)).setText("");
        // The button's enabled state follows the signature text with no waiting, so it is updated
        // while the text is being set.
        assertFalse(a.findViewById(R.id.person_sign_submit_btn).isEnabled());
        ((EditText) a.findViewById(R.id.person_sign_et)).setText("x");
        assertTrue(a.findViewById(R.id.person_sign_submit_btn).isEnabled());
    }

    @Test
    public void picksABirthday() throws Exception {
        PersonCenterActivity a = startLoaded();
        tap(a.findViewById(R.id.user_birthday_tv));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        NumberPicker year = null;
        TextView confirm = null;
        for (View v : views) {
            // Only the first attached NumberPicker is taken, and it is treated as the year wheel.
            if (v instanceof NumberPicker && year == null && v.getParent() != null) year = (NumberPicker) v;
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) confirm = (TextView) v;
        }
        // The listener is read by reflection and called directly, because NumberPicker.setValue
        // does not call it.
        NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(year, "mOnValueChangeListener");
        l.onValueChange(year, year.getValue(), 1995);
        confirm.performClick();
        assertFalse(picker.isShowing());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 1995);
        // The expected text is today's month and day with the year set to 1995, in yyyy/MM/dd
        // form. startsWith allows more text after the date.
        String day = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
        assertTrue(text(a, R.id.user_birthday_tv), text(a, R.id.user_birthday_tv).startsWith(day));
    }

    @Test
    public void aPickedBirthdayIsTheDateAlone() throws Exception {
        PersonCenterActivity a = startLoaded();
        tap(a.findViewById(R.id.user_birthday_tv));
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        // Confirming without turning any wheel keeps today's date. Equality, not startsWith,
        // checks that nothing follows the date.
        for (View v : views) if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime()), text(a, R.id.user_birthday_tv));
    }

    /**
     * Adds each view before its children, in a depth-first walk of the whole tree.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
