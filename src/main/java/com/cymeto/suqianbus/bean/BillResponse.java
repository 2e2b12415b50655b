/*
 * Wraps a reply whose content holds an array of Bill records beside the shared head.
 */
package com.cymeto.suqianbus.bean;

import com.cymeto.suqianbus.me.bean.Bill;

public class BillResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public class Content {
        public Bill[] data;
    }

}
