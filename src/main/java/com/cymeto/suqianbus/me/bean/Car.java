/*
 * Plain data holder for a vehicle kind, keyed by an int id, with a name string and two fee
 * amounts, one for in-city and one for out-of-city travel, read and written through getters and
 * setters.
 */
package com.cymeto.suqianbus.me.bean;

/**
 * Description    : 车辆类型
 */
public class Car {

    int id;
    String bus_kind;
    /**
     * Both fees are doubles with no range checks, so each setter stores whatever value it is
     * given.
     */
    double in_city_fee;
    double out_city_fee;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBus_kind() {
        return bus_kind;
    }

    public void setBus_kind(String bus_kind) {
        this.bus_kind = bus_kind;
    }

    public double getIn_city_fee() {
        return in_city_fee;
    }

    public void setIn_city_fee(double in_city_fee) {
        this.in_city_fee = in_city_fee;
    }

    public double getOut_city_fee() {
        return out_city_fee;
    }

    public void setOut_city_fee(double out_city_fee) {
        this.out_city_fee = out_city_fee;
    }
}
