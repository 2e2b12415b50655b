package com.cymeto.suqianbus.me;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.me.widget.PswView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.StandIn;

/** What the settings, real-name and wallet tests share: the stand-in, prefs, taps, waits, pop-ups and pickers. */
final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    static SharedPreferences startStandIn() {
        // reset() clears what earlier tests changed on the server side.
        StandIn.start();
        StandIn.reset();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE);
        // commit() writes at once, so an activity built right after sees the cleared prefs.
        sp.edit().clear().commit();
        return sp;
    }

    /** Stores an account of the stand-in's data as a finished login does. */
    static void logIn(SharedPreferences sp, String id, String account, String pwd, String payPwd) {
        Context app = RuntimeEnvironment.getApplication();
        sp.edit().putString(app.getString(R.string.sf_user_id), id)
                .putString(app.getString(R.string.sf_user_account), account)
                .putString(app.getString(R.string.sf_user_pwd), pwd)
                .putString(app.getString(R.string.sf_pay_pwd), payPwd).commit();
    }

    /** A tap as a user makes it, a second or more after the last one (the screens drop faster taps). */
    static void tap(View v) {
        try {
            // lastClickTime is static, so null is the receiver. Setting it to 0 makes every tap
            // look long after the previous one.
            Field f = OnClickHelper.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        // Runs the work the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, BooleanSupplier done) {
        // 30-second cap. Server refusals surface as toasts, so the latest toast goes into the
        // failure message.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            // Idles on each round, so callbacks that background requests post to the main looper
            // can run and change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs work posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an SMS code button to start its countdown, then reads the code the stand-in "sent". */
    static String awaitSmsCode(TextView codeButton, String phone) {
        // The countdown text ("秒") appears only after the code request was accepted, so the code
        // exists by then.
        await("the SMS code", () -> codeButton.getText().toString().contains("秒"));
        return StandIn.smsCode(phone);
    }

    static String standInState() {
        return get("http://127.0.0.1:" + StandIn.port() + "/_standin/state");
    }

    static String get(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // "\\A" as delimiter reads the whole stream as one token. An empty body returns "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Types a password into the pay-password pop-up an activity keeps in the named field. */
    static void typePayPwd(Object activity, String field, String pwd) {
        // The pop-up is a private field of the activity, read by name, and must be a PopupWindow.
        PopupWindow popup = (PopupWindow) read(activity, field);
        ((PswView) popup.getContentView().findViewById(R.id.lpw_pv_input)).setText(pwd);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String popupTitle(Object activity, String field) {
        PopupWindow popup = (PopupWindow) read(activity, field);
        return ((TextView) popup.getContentView().findViewById(R.id.lpw_tv_title)).getText().toString();
    }

    static Object read(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The picker dialog (PickerView) on screen: turns wheel i to a value and confirms. */
    static void pick(int[] wheelValues) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fixed positions: the content's child 0 is the button bar, child 1 holds the wheels. Bar
        // child 1 is tapped as the confirm button.
        ViewGroup root = (ViewGroup) d.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup bar = (ViewGroup) content.getChildAt(0);
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        for (int i = 0; i < wheelValues.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            // Entry i of wheelValues goes to wheel i. Wheels beyond the array keep their values.
            turn(wheel, wheelValues[i]);
        }
        tap(bar.getChildAt(1));
    }

    /** As a fling of the wheel does: sets the value and tells the wheel's listener. */
    private static void turn(NumberPicker wheel, int value) {
        try {
            // setValueInternal with true notifies the value-change listener, which a plain
            // setValue would not.
            Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            m.setAccessible(true);
            m.invoke(wheel, value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
