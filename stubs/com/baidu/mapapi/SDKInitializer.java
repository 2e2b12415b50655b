/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by Maven Central) class
 * SDKInitializer: keeps the privacy answer and the application context the other stand-ins use.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static boolean agreed;

    public static void setAgreePrivacy(Context ctx, boolean isAgree) {
        agreed = isAgree;
    }

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Stand-in's own: the context given to initialize, or null. */
    public static Context getContext() {
        return context;
    }
}
