/*
 * Performs two plain HTTP GETs against a base address read from resources. One returns the public
 * IP and the other its location and carrier. Both go through get(), which is the only place that
 * turns any failure into an empty string.
 */
package com.cymeto.suqianbus.trip.utils;

import android.net.Uri;
import android.util.Log;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 外网 IP 与其归属（运营商、地区）查询。两个查询都阻塞，须在后台线程调用；失败时返回空串。
 * 查询服务的地址取自 @string/server_base。
 */
public class QueryHelper {
    private static final String TAG = "QueryHelper";

    /**
     * 本机在外网看到的 IP
     */
    public static String getNetIp() {
        return get(base() + "ip");
    }

    /**
     * IP 的归属，如 "湖南省娄底市 移动"
     */
    public static String queryIP(String ip) {
        // An empty or null IP returns at once, with no network call.
        if (ip == null || ip.isEmpty()) {
            return "";
        }
        // Uri.encode escapes the IP so it fits in the query string.
        return get(base() + "ip/query?ip=" + Uri.encode(ip));
    }

    private static String base() {
        // Read through the application context on every call, so a changed resource takes effect
        // without restarting.
        return SuqianApplication.getContext().getString(R.string.server_base);
    }

    private static String get(String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            // Each phase may wait up to 5 s, so a single call can block for about 10 s before
            // failing.
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            // Any status other than 200 is treated as failure, and its body is never read.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                // Reads 1024-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                // The body is decoded as UTF-8 and trimmed, so a trailing newline from the server
                // is removed.
                return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            // Failures are logged at info level with the URL, and then end as an empty string.
            Log.i(TAG, url + " ...... " + e.getMessage());
            return "";
        } finally {
            if (c != null) {
                // Runs on every path, including the early non-200 return.
                c.disconnect();
            }
        }
    }
}
