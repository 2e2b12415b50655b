/*
 * Small static helpers that encode a bitmap as PNG, convert GCJ-02 coordinates to BD-09 and check
 * a collection for null or empty.
 */
package com.cymeto.suqianbus.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

/**
 * 图片、坐标与集合的小工具
 */
public class Utils {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; when needRecycle is true, the
        // caller must not use the bitmap afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 高德(GCJ-02)坐标转百度(BD-09)坐标，返回 [lng, lat]
     */
    public static double[] gaoDeToBaidu(double lng, double lat) {
        double xPi = Math.PI * 3000.0 / 180.0;
        // The conversion works in polar form: the point's radius and angle are nudged slightly,
        // then turned back into x and y and shifted.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        // Longitude comes first in the returned array, matching the argument order.
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
