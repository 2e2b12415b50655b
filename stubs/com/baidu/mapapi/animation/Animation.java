/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class animation.Animation: a
 * marker animation's settings (the stand-in map draws nothing, so nothing moves).
 */
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    long duration;
    Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
