// Stand-in for com.hjq.permissions (XXPermissions, not served by Maven Central): only what the app calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the platform for permissions: runtime ones through the system dialog, the all-files one
 * (MANAGE_EXTERNAL_STORAGE) through its settings page. The answer goes through the interceptor:
 * granted ones to grantedPermissions, the rest to deniedPermissions ("never" when the system will
 * no longer ask). Needs a ComponentActivity to receive the answer; with any other activity it
 * answers with the state as it stands.
 */
public final class XXPermissions {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        final List<String> runtime = new ArrayList<>();
        final List<String> special = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                (isSpecial(permission) ? special : runtime).add(permission);
            }
        }
        if ((runtime.isEmpty() && special.isEmpty()) || !(activity instanceof ComponentActivity)) {
            // Without a ComponentActivity the system dialog is only opened and the callback gets
            // the current state at once, before the user answers; the library waits for the
            // answer.
            if (!runtime.isEmpty()) {
                activity.requestPermissions(runtime.toArray(new String[0]), 0x5858);
            }
            deliver(callback, false);
            return;
        }
        final ComponentActivity host = (ComponentActivity) activity;
        final Runnable askSpecial = new Runnable() {
            @Override
            public void run() {
                if (special.isEmpty()) {
                    deliver(callback, true);
                    return;
                }
                final String permission = special.remove(0);
                final Runnable next = this;
                final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
                launcher[0] = host.getActivityResultRegistry().register("xxpermissions#" + SEQ.incrementAndGet(),
                        new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                launcher[0].unregister();
                                next.run();
                            }
                        });
                launcher[0].launch(settingsIntent(activity, Collections.singletonList(permission)));
            }
        };
        if (runtime.isEmpty()) {
            askSpecial.run();
            return;
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = host.getActivityResultRegistry().register("xxpermissions#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        askSpecial.run();
                    }
                });
        launcher[0].launch(runtime.toArray(new String[0]));
    }

    private void deliver(OnPermissionCallback callback, boolean asked) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // the system stops offering its dialog once the user said "don't ask again"
                never |= isSpecial(permission) || (asked && !activity.shouldShowRequestPermissionRationale(permission));
            }
        }
        IPermissionInterceptor target = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        if (denied.isEmpty()) {
            target.grantedPermissions(activity, new ArrayList<>(permissions), granted, true, callback);
            return;
        }
        if (!granted.isEmpty()) {
            target.grantedPermissions(activity, new ArrayList<>(permissions), granted, false, callback);
        }
        target.deniedPermissions(activity, denied, granted, never, callback);
    }

    /** Opens the settings page where the user can grant these permissions by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(settingsIntent(activity, permissions));
    }

    private static Intent settingsIntent(Activity activity, List<String> permissions) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions != null
                && permissions.size() == 1 && Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permissions.get(0))) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    private static boolean isSpecial(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    private static boolean isGranted(Activity activity, String permission) {
        if (isSpecial(permission)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
