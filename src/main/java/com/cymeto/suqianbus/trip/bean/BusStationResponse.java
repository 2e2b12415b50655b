/*
 * Holds a decompressed line-station reply: an untyped head map and a content block with a result
 * string and the station list.
 */
package com.cymeto.suqianbus.trip.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 线路站点应答（bzip2 解压后）
 */
public class BusStationResponse {

    private Map<String, Object> head;
    private Content content;

    public Map<String, Object> getHead() {
        return head;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String result;
        /**
         * Starts as an empty list, so a Content built without items returns an empty list rather
         * than null.
         */
        private List<BusStation> items = new ArrayList<>();

        public String getResult() {
            return result;
        }

        public List<BusStation> getItems() {
            return items;
        }
    }
}
