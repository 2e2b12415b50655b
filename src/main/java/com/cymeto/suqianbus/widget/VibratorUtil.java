/*
 * Vibrates once for the given number of milliseconds through the system vibrator service, and does
 * nothing when that service is unavailable.
 */
package com.cymeto.suqianbus.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提示
 */
public class VibratorUtil {

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
