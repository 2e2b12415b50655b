/*
 * Wraps a reply whose content holds an array of Car records beside the shared head.
 */
package com.cymeto.suqianbus.bean;

import com.cymeto.suqianbus.me.bean.Car;

public class CarResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public class Content {
        public Car[] data;
    }

}
