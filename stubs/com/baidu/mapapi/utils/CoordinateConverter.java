/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class utils.CoordinateConverter:
 * shifts a GPS (WGS-84) or COMMON (GCJ-02) point into BD-09. With no from() it takes the point as GPS.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import stubdata.Geo;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        double[] gcj = from == CoordType.COMMON ? new double[]{coord.latitude, coord.longitude}
                : Geo.wgsToGcj(coord.latitude, coord.longitude);
        double[] bd = Geo.gcjToBd(gcj[0], gcj[1]);
        return new LatLng(bd[0], bd[1]);
    }
}
