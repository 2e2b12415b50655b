/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.BitmapDescriptor: a
 * marker or texture image, from a bitmap or a resource id.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && resId != 0 && SDKInitializer.getContext() != null) {
            bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resId);
        }
        return bitmap;
    }

    public void recycle() {
        // Only drops the reference; the SDK recycles the bitmap.
        bitmap = null;
    }
}
