/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class
 * busline.BusLineResult: one direction of a line with its stops in order.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineResult extends SearchResult {

    public static class BusStation extends RouteNode {
    }

    String busLineName;
    String uid;
    Date startTime;
    Date endTime;
    float basePrice;
    float maxPrice;
    List<BusStation> stations = new ArrayList<>();

    public String getBusLineName() {
        return busLineName;
    }

    public String getUid() {
        return uid;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public List<BusStation> getStations() {
        return stations;
    }
}
