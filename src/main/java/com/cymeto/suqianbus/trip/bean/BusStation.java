/*
 * One stop on a bus line, with coordinates in two systems kept as strings.
 */
package com.cymeto.suqianbus.trip.bean;

import java.util.Objects;

/**
 * 线路上的一个站点：lat/lon 为 WGS-84，lat_abc/lon_abc 为 GCJ-02
 */
public class BusStation {

    /**
     * lineid and stationid take no part in equality.
     */
    private String lineid;
    private String stationid;
    private String name;
    private String lat;
    private String lon;
    private String lat_abc;
    private String lon_abc;

    public String getLineid() {
        return lineid;
    }

    public String getStationid() {
        return stationid;
    }

    public String getName() {
        return name;
    }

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

    /**
     * 同名同位置的站点（多条线路共用）视为同一站点
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BusStation)) return false;
        BusStation that = (BusStation) o;
        // Coordinates are compared as exact strings, so "33.9" and "33.90" count as different
        // stops.
        return Objects.equals(name, that.name) && Objects.equals(lat, that.lat) && Objects.equals(lon, that.lon);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so a HashSet of stops from several lines holds
        // each shared stop once.
        return Objects.hash(name, lat, lon);
    }
}
