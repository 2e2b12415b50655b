/*
 * Implements the permission library's interceptor so that the outcome of each runtime permission
 * request is turned into user feedback. On success the caller's callback is forwarded unchanged.
 * On a denial the user can still retry, a toast is shown and the callback is told. On a permanent
 * denial a dialog is shown instead, which names the affected permission groups and leads to the
 * system settings screen. getPermissionHint builds that dialog text by mapping permission strings
 * to de-duplicated group names.
 */
package com.cymeto.suqianbus.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.cymeto.suqianbus.R;

import cx.turam.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 动态权限申请拦截器实现
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    /**
     * 权限请求成功的回调
     */
    @Override
    public void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        // A request made without a callback needs nothing forwarded, so the method stops here.
        if (callback == null) {
            return;
        }
        // The callback receives the full requested list, not only the granted subset, plus the
        // flag telling whether every permission was granted.
        callback.onGranted(allPermissions, all);
    }

    /**
     * 权限请求失败的回调
     */
    @Override
    public void deniedPermissions(Activity activity, List<String> deniedPermissions, List<String> grantedPermissions, boolean never, OnPermissionCallback callback) {
        // Logs the permanent-denial flag so that each denial shows in the log whichever branch
        // runs.
        L.e("授权失败" + never);
        // When the user has chosen never to be asked again, the callback is not invoked on this
        // branch; the dialog below is the only feedback.
        if (never) {
            showPermissionDialog(activity, deniedPermissions);
        } else {
            // A lone background-location denial gets its own toast text; any other mix, even one
            // that includes background location, uses the generic message.
            if (deniedPermissions.size() == 1 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(deniedPermissions.get(0))) {
                Toast.makeText(activity, R.string.common_permission_fail_4, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.common_permission_fail_1, Toast.LENGTH_SHORT).show();
            }
            // The toast above is shown even when there is no callback; only the forwarding is
            // skipped.
            if (callback == null) {
                return;
            }

            callback.onDenied(deniedPermissions, never);
        }
    }

    /**
     * 显示授权提示弹窗
     */
    protected void showPermissionDialog(Activity activity, List<String> permissions) {
        // The dialog cannot be cancelled and has only a positive button, so it closes only through
        // that button, which opens the permission settings page for the same denied list.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setCancelable(false)
                .setMessage(getPermissionHint(activity, permissions))
                .setPositiveButton(R.string.common_permission_goto, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed first so that it is gone before the settings
                        // activity for these permissions starts.
                        XXPermissions.startPermissionActivity(activity, permissions);
                    }
                })
                .show();
    }

    /**
     * 根据权限获取提示
     */
    protected String getPermissionHint(Context context, List<String> permissions) {
        // Logs the context used to resolve the hint strings.
        L.e("授权失败getPermissionHint," + context);
        // With a null or empty list, no group can be named, so the generic failure text is
        // returned.
        if (permissions == null || permissions.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        // Several permissions share one group string, so each case checks contains before adding.
        // The list keeps first-seen order and holds each group once.
        List<String> hints = new ArrayList<>();

        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    String calendarHint = context.getString(R.string.common_permission_calendar);
                    if (!hints.contains(calendarHint)) {
                        hints.add(calendarHint);
                    }
                    break;
                case "android.permission.CAMERA":
                    String cameraHint = context.getString(R.string.common_permission_camera);
                    if (!hints.contains(cameraHint)) {
                        hints.add(cameraHint);
                    }
                    break;
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS":
                    String contactsHint = context.getString(R.string.common_permission_contacts);
                    if (!hints.contains(contactsHint)) {
                        hints.add(contactsHint);
                    }
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    String storageHint = context.getString(R.string.common_permission_storage);
                    if (!hints.contains(storageHint)) {
                        hints.add(storageHint);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    String microphoneHint = context.getString(R.string.common_permission_microphone);
                    if (!hints.contains(microphoneHint)) {
                        hints.add(microphoneHint);
                    }
                    break;
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    String phoneHint = context.getString(R.string.common_permission_phone);
                    if (!hints.contains(phoneHint)) {
                        hints.add(phoneHint);
                    }
                    break;
                // The location text depends on the whole list, not only the current entry. For
                // example, [ACCESS_BACKGROUND_LOCATION] alone yields the background-location text.
                // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] yields the general location
                // text, which is added once for both entries.
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    String locationHint;
                    if (permissions.contains("android.permission.ACCESS_FINE_LOCATION") ||
                            permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        locationHint = context.getString(R.string.common_permission_location);
                    } else {
                        locationHint = context.getString(R.string.common_permission_location_background);
                    }
                    if (!hints.contains(locationHint)) {
                        hints.add(locationHint);
                    }
                    break;
                // Call-log permissions are grouped under the same sensors text as BODY_SENSORS.
                case "android.permission.BODY_SENSORS":
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                    String sensorsHint = context.getString(R.string.common_permission_sensors);
                    if (!hints.contains(sensorsHint)) {
                        hints.add(sensorsHint);
                    }
                    break;
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                    String smsHint = context.getString(R.string.common_permission_sms);
                    if (!hints.contains(smsHint)) {
                        hints.add(smsHint);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    String installHint = context.getString(R.string.common_permission_install);
                    if (!hints.contains(installHint)) {
                        hints.add(installHint);
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    String windowHint = context.getString(R.string.common_permission_window);
                    if (!hints.contains(windowHint)) {
                        hints.add(windowHint);
                    }
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    String activityRecognitionHint = context.getString(R.string.common_permission_activity_recognition);
                    if (!hints.contains(activityRecognitionHint)) {
                        hints.add(activityRecognitionHint);
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    String setting = context.getString(R.string.common_permission_setting);
                    if (!hints.contains(setting)) {
                        hints.add(setting);
                    }
                    break;
                case "android.permission.NOTIFICATION_SERVICE":
                    String notification = context.getString(R.string.common_permission_notification);
                    if (!hints.contains(notification)) {
                        hints.add(notification);
                    }
                    break;
                // Permissions with no mapping add nothing. If none of the list matches, the
                // generic text below is used.
                default:
                    break;
            }
        }

        if (!hints.isEmpty()) {
            // Joins the groups with "、" and no leading separator. For example, camera then storage
            // gives "camera、storage". A trailing space is appended before the result is formatted
            // into the fail_3 template.
            StringBuilder hintBuilder = new StringBuilder();
            for (String hint : hints) {
                if (hintBuilder.length() == 0) {
                    hintBuilder.append(hint);
                } else {
                    hintBuilder.append("、").append(hint);
                }
            }
            return context.getString(R.string.common_permission_fail_3, hintBuilder.append(" ").toString());
        }

        return context.getString(R.string.common_permission_fail_2);
    }
}
