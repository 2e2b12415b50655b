/*
 * Gson target for the favourites list. Each Collect names an object and a station, carries arrival
 * figures and holds the Line it belongs to. Every level implements Serializable, so a whole
 * response or a single Collect can go into an Intent or Bundle; that also serializes the nested
 * Line, which must be Serializable too. Station id, the arrival figures and line have setters, so
 * a caller can refresh them on a loaded entry.
 */
package com.cymeto.suqianbus.bean;

import com.cymeto.suqianbus.trip.bean.Line;

import java.io.Serializable;

/**
 * 收藏列表应答
 */
public class CollectResponse implements Serializable {

    public RetrofitResponse.Head head;
    public Content content;

    public static class Content implements Serializable {
        public Collect[] data;
    }

    public static class Collect implements Serializable {
        private String object_id;
        private String object_name;
        private String station_id;
        private String station_name;
        private String station_count;
        private String distance;
        private String time;
        private Line line;

        public String getObject_id() {
            return object_id;
        }

        public String getObject_name() {
            return object_name;
        }

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        public String getStation_name() {
            return station_name;
        }

        public String getStation_count() {
            return station_count;
        }

        public void setStation_count(String station_count) {
            this.station_count = station_count;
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

        public Line getLine() {
            return line;
        }

        public void setLine(Line line) {
            this.line = line;
        }

        @Override
        public String toString() {
            // Leaves line out, so printing a Collect does not walk into the nested Line; null
            // fields print as "null".
            return "Collect{object_id=" + object_id + ", object_name=" + object_name + ", station_id=" + station_id
                    + ", station_name=" + station_name + ", station_count=" + station_count + ", distance=" + distance
                    + ", time=" + time + "}";
        }
    }
}
