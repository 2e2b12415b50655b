/*
 * Gson target for ad slot settings.
 */
package com.cymeto.suqianbus.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位配置应答
 */
public class MediaAdResponse {

    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        /**
         * Starts as an empty list, so a reply without data still yields an empty list; an explicit
         * null in the JSON replaces it with null.
         */
        private List<AdConfigContent> data = new ArrayList<>();

        public List<AdConfigContent> getData() {
            return data;
        }
    }
}
