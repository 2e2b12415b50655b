/*
 * Stand-in for com.amap.api:search com.amap.api.services.busline.BusStationQuery: a stop name
 * search within a city; pages count from 1.
 */
package com.amap.api.services.busline;

public class BusStationQuery {
    private String queryString;
    private String city;
    private int pageSize = 20;
    private int pageNumber = 1;

    public BusStationQuery(String queryString, String city) {
        this.queryString = queryString;
        this.city = city;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getCity() {
        return city;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
