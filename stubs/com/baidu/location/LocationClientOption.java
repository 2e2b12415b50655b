/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served) class LocationClientOption:
 * coordinate type of the fixes ("gcj02" by default, "bd09ll", "wgs84") and whether GPS is used.
 */
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "gcj02";
    private boolean openGps;
    private int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
