/*
 * Parsed notice reply: a head plus content with an integer count and Inform items that each carry
 * only a title.
 */
package com.cymeto.suqianbus.bean;

public class InformResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public class Content {
        public int count;
        public Inform[] data;
    }

    public class Inform {
        public String title;
    }

}
