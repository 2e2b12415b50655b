/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class animation.Transformation: a
 * marker move through the given points.
 */
package com.baidu.mapapi.animation;

import com.baidu.mapapi.model.LatLng;

public class Transformation extends Animation {
    final LatLng[] points;

    public Transformation(LatLng... points) {
        this.points = points;
    }
}
