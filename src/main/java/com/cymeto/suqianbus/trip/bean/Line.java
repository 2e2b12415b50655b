/*
 * A bus line record stored in the local database through LitePal. It is Serializable so it can
 * travel in an Intent.
 */
package com.cymeto.suqianbus.trip.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * 公交线路（本地缓存）；sx 为上行
 */
public class Line extends LitePalSupport implements Serializable {

    /**
     * Left without a setter, since LitePal fills it as the row's primary key. The line's own
     * identifier is line_id.
     */
    private long id;
    private long line_id;
    private String name;
    /**
     * Upward-direction first and last times and terminal stops, kept as read-only strings.
     */
    private String first_sx_time;
    private String last_sx_time;
    private String first_sx_station;
    private String last_sx_station;

    public long getId() {
        return id;
    }

    public long getLine_id() {
        return line_id;
    }

    public void setLine_id(long line_id) {
        this.line_id = line_id;
    }

    public String getName() {
        return name;
    }

    public String getFirst_sx_time() {
        return first_sx_time;
    }

    public String getLast_sx_time() {
        return last_sx_time;
    }

    public String getFirst_sx_station() {
        return first_sx_station;
    }

    public String getLast_sx_station() {
        return last_sx_station;
    }
}
