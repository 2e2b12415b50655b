// Stand-in for com.dl.sdk.zcamera.camera (a ZXing-style camera module, not served by Maven Central): only what the app calls.
package com.dl.sdk.zcamera.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the activity after five minutes on screen without a pause. */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public InactivityTimer(final Activity activity) {
        finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    public void onResume() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finish);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
