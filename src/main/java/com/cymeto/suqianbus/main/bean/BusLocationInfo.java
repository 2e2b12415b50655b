/*
 * Gson target for a vehicle position; latitude and longitude arrive as strings and must be parsed
 * before they are placed on a map.
 */
package com.cymeto.suqianbus.main.bean;

/**
 * 一辆车的实时位置（GCJ-02）
 */
public class BusLocationInfo {

    private String lat;
    private String lon;
    private String vcode;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getVcode() {
        return vcode;
    }
}
