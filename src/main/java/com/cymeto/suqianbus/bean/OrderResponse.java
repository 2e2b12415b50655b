/*
 * Wraps a reply whose content holds an array of Order records beside the shared head.
 */
package com.cymeto.suqianbus.bean;

import com.cymeto.suqianbus.me.bean.Order;

public class OrderResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public class Content {
        public Order[] data;
    }

}
