/*
 * Wraps a reply whose content holds an array of Customer records beside the shared head.
 */
package com.cymeto.suqianbus.bean;

import com.cymeto.suqianbus.me.bean.Customer;

public class CustomerResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public class Content {
        public Customer[] data;
    }

}
