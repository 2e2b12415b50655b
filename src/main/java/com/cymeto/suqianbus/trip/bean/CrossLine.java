/*
 * Describes one line passing a stop and the arrival of its next vehicle. Every field has a plain
 * getter and setter and no checks, so any field may be null or 0 until it is set.
 */
package com.cymeto.suqianbus.trip.bean;

/**
 * 经过某站点的一条线路及其来车情况；station_count 为 -1 表示暂无来车
 */
public class CrossLine {

    private String line_id;
    private String station_id;
    /**
     * Distance and time of the coming vehicle are kept as raw strings, unparsed.
     */
    private String distance;
    private String time;
    /**
     * The number of stops away of the coming vehicle.
     */
    private int station_count;
    private String vehicle_id;
    /**
     * An int, whereas station_id is a String, so the two cannot be compared directly.
     */
    private int reverse_station_id;
    private String from_station_name;
    private String to_station_name;
    /**
     * Service hours as raw strings.
     */
    private String first_time;
    private String last_time;
    /**
     * Optional full records of the line and the stop, held beside the plain ids above.
     */
    private Line line;
    private Station station;

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStation_count() {
        return station_count;
    }

    public void setStation_count(int station_count) {
        this.station_count = station_count;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getReverse_station_id() {
        return reverse_station_id;
    }

    public void setReverse_station_id(int reverse_station_id) {
        this.reverse_station_id = reverse_station_id;
    }

    public String getFrom_station_name() {
        return from_station_name;
    }

    public void setFrom_station_name(String from_station_name) {
        this.from_station_name = from_station_name;
    }

    public String getTo_station_name() {
        return to_station_name;
    }

    public void setTo_station_name(String to_station_name) {
        this.to_station_name = to_station_name;
    }

    public String getFirst_time() {
        return first_time;
    }

    public void setFirst_time(String first_time) {
        this.first_time = first_time;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
