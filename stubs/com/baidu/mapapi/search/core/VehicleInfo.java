/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served) class core.VehicleInfo:
 * the bus of a transit step; getPassStationNum() is the number of stops ridden.
 */
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    private String uid;
    private String title;
    private int passStationNum;
    private int totalPrice;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public void setPassStationNum(int passStationNum) {
        this.passStationNum = passStationNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
