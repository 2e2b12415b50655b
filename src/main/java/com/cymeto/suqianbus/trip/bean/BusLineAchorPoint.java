/*
 * One point on a bus line's course, holding both coordinate pairs as strings.
 */
package com.cymeto.suqianbus.trip.bean;

/**
 * 线路走向的一个锚点：lat/lon 为 WGS-84，lat_abc/lon_abc 为 GCJ-02
 */
public class BusLineAchorPoint {

    /**
     * Kept as strings, so callers must parse them before plotting.
     */
    private String lat;
    private String lon;
    private String lat_abc;
    private String lon_abc;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getLat_abc() {
        return lat_abc;
    }

    public String getLon_abc() {
        return lon_abc;
    }
}
