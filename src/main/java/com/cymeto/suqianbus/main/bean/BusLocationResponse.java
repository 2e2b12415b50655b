/*
 * Gson target whose content holds a result string and a list of BusLocation items.
 */
package com.cymeto.suqianbus.main.bean;

import java.util.List;

/**
 * 各线路车辆实时位置应答
 */
public class BusLocationResponse {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String result;
        private List<BusLocation> items;

        public String getResult() {
            return result;
        }

        public List<BusLocation> getItems() {
            return items;
        }
    }

    @Override
    public String toString() {
        // With result "1" and three items, this prints BusLocationResponse{result=1, lines=3};
        // with no content, it prints result=null, lines=0.
        return "BusLocationResponse{result=" + (content == null ? null : content.result)
                + ", lines=" + (content == null || content.items == null ? 0 : content.items.size()) + "}";
    }
}
