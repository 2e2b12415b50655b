/*
 * Gson target for a single news item. head uses the shared RetrofitResponse.Head for status, and
 * content.data holds id, title, body text and date as strings; missing keys leave them null.
 */
package com.cymeto.suqianbus.bean;

/**
 * 资讯详情应答
 */
public class NesSimpleBeans {

    public RetrofitResponse.Head head;
    public Content content;

    public static class Content {
        public Data data;

        public static class Data {
            private String id;
            private String title;
            private String content;
            private String date;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }
        }
    }
}
