// Stand-in for com.hjq.permissions (XXPermissions, not served by Maven Central): only what the app calls.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/** Sits between the platform's answer and the caller's callback. */
public interface IPermissionInterceptor {

    default void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                                    boolean all, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    default void deniedPermissions(Activity activity, List<String> deniedPermissions, List<String> grantedPermissions,
                                   boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
