// Stand-in for com.hjq.permissions (XXPermissions, not served by Maven Central): only what the app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** @param all true when every requested permission is held */
    void onGranted(List<String> permissions, boolean all);

    /** @param never true when the user can now only grant them on the settings page */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
