/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class utils.DistanceUtil: the
 * distance in metres between two points, -1 if one is missing.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import stubdata.CityData;

public class DistanceUtil {
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        return CityData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
