// Stand-in for com.shouzhong.scanner (Scanner, not served by Maven Central; a camera device with a native decoder): a plain stand-in that lets the code run.
package com.shouzhong.scanner;

import android.graphics.Rect;

/** The frame drawn over the camera picture; the card must sit inside getFramingRect(). */
public interface IViewFinder {
    Rect getFramingRect();
}
