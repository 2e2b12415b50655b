/*
 * Builds the request envelope for the server: the method name, params (an empty object when null),
 * this app's versionName (empty when unset) and a fixed phone_type of 1.
 */
package com.cymeto.suqianbus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求报文：{"method": 方法名, "params": 参数, "version": 版本名, "phone_type": 1}
 */
public class JsonUtils {

    public static JSONObject getJsonParam(Context context, String method, JSONObject params)
            throws JSONException, PackageManager.NameNotFoundException {
        // getPackageInfo declares a checked NameNotFoundException, which is passed on to the
        // caller.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        JSONObject request = new JSONObject();
        request.put("method", method);
        request.put("params", params == null ? new JSONObject() : params);
        request.put("version", version == null ? "" : version);
        request.put("phone_type", 1);
        return request;
    }
}
