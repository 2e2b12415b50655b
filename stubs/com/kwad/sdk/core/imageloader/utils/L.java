// Stand-in for com.kwad.sdk.core.imageloader.utils.L (log helper of the Kuaishou ad SDK, not served
// by Maven Central): only what the app calls, written to android.util.Log.
package com.kwad.sdk.core.imageloader.utils;

import android.util.Log;

public final class L {
    private static final String TAG = "ImageLoader";

    private L() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
