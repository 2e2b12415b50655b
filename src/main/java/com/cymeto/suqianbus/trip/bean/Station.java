/*
 * A bus stop record stored in the local database through LitePal, with GCJ-02 coordinates as
 * doubles.
 */
package com.cymeto.suqianbus.trip.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 公交站点（本地缓存，GCJ-02 坐标）
 */
public class Station extends LitePalSupport {

    /**
     * Left without a setter, since LitePal fills it as the primary key. The stop's own identifier
     * is station_id.
     */
    private long id;
    private long station_id;
    private String name;
    private double lat;
    private double lng;

    public long getId() {
        return id;
    }

    public long getStation_id() {
        return station_id;
    }

    public void setStation_id(long station_id) {
        this.station_id = station_id;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
