/*
 * Pairs a line id with the last station id for a bus and station query, and renders both as a
 * JSON-style string in toString.
 */
package com.cymeto.suqianbus.main.bean;

/**
 * 请求车和车站信息
 */
public class BusInfoRequest {
    private int line_id;
    private String      last_station_id;

    public BusInfoRequest(int line_id, String last_station_id) {
        this.line_id = line_id;
        this.last_station_id = last_station_id;
    }

    public int getLine_id() {
        return line_id;
    }

    public void setLine_id(int line_id) {
        this.line_id = line_id;
    }

    public String getLast_station_id() {
        return last_station_id;
    }

    public void setLast_station_id(String last_station_id) {
        this.last_station_id = last_station_id;
    }

    @Override
    public String toString() {
        return "{\"line_id\":" + line_id +", \"last_station_id\":" + last_station_id + "}";
    }
}
