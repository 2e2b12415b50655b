/*
 * Groups real-time positions for one line: the line id as a String and a list of BusLocationInfo
 * vehicle entries.
 */
package com.cymeto.suqianbus.main.bean;

import java.util.List;

/**
 * 请求车辆实时位置信息数据类
 */
public class BusLocation {
    private String line_id;
    private List<BusLocationInfo> veh;

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public List<BusLocationInfo> getVeh() {
        return veh;
    }

    public void setVeh(List<BusLocationInfo> veh) {
        this.veh = veh;
    }
}
