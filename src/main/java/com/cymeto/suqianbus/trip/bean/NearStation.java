/*
 * A nearby stop with its distance and the lines serving it. The nested line class is also
 * Serializable, so a whole list of these can be put in an Intent.
 */
package com.cymeto.suqianbus.trip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 附近站点（WGS-84 坐标）及经过的线路
 */
public class NearStation implements Serializable {

    private String id;
    private String name;
    /**
     * A whole number, shown by NearStationAdapter with an "m" suffix.
     */
    private long distance;
    private String lat;
    private String lng;
    private List<CrossLine> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public List<CrossLine> getList() {
        return list;
    }

    /**
     * Only an id and display name. This is a different type from trip.bean.CrossLine.
     */
    public static class CrossLine implements Serializable {
        private String line_id;
        private String line_name;

        public String getLine_id() {
            return line_id;
        }

        public String getLine_name() {
            return line_name;
        }
    }
}
