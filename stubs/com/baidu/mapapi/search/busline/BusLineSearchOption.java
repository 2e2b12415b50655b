/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class
 * busline.BusLineSearchOption: which line (by uid) in which city.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
    String city;
    String uid;

    public BusLineSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        this.uid = uid;
        return this;
    }
}
