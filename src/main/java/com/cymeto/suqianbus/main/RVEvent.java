/*
 * Immutable holder for a latitude and a longitude, passed to the constructor in that order and
 * read back by the two getters.
 */
package com.cymeto.suqianbus.main;

/**
 * 启动页定位成功时发出的经纬度事件
 */
public class RVEvent {
    private final double latitude;
    private final double longitude;

    public RVEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
