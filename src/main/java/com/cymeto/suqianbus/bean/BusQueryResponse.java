/*
 * Gson target for an arrival query across several lines. content.data holds one BusQuery per line
 * and station pair, with station count, distance and time kept as the raw strings from the reply.
 * Keys absent from the reply leave fields null, including data itself.
 */
package com.cymeto.suqianbus.bean;

/**
 * 多条线路在各自站点的来车情况
 */
public class BusQueryResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public static class Content {
        public BusQuery[] data;
    }

    public static class BusQuery {
        private String line_id;
        private String station_id;
        private String station_count;
        private String distance;
        private String time;

        public String getLine_id() {
            return line_id;
        }

        public String getStation_id() {
            return station_id;
        }

        public String getStation_count() {
            return station_count;
        }

        public String getDistance() {
            return distance;
        }

        public String getTime() {
            return time;
        }
    }
}
