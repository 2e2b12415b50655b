/*
 * Shows short toasts through the application context, from a given context or the app's global
 * one, and maps search error codes to user messages.
 */
package com.cymeto.suqianbus.utils;

import android.content.Context;
import android.widget.Toast;

import com.cymeto.suqianbus.SuqianApplication;

/**
 * Toast 提示
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShor(String msg) {
        show(SuqianApplication.getContext(), msg);
    }

    /**
     * 按高德搜索错误码提示
     */
    public static void showerror(Context context, int errorCode) {
        String msg;
        switch (errorCode) {
            // These three codes share the network message; any code not listed is shown as its
            // number after the failure text.
            case 1802:
            case 1804:
            case 1806:
                msg = "网络连接异常，请检查网络后重试";
                break;
            case 1901:
                msg = "查询参数有误";
                break;
            default:
                msg = "查询失败：" + errorCode;
                break;
        }
        show(context, msg);
    }
}
