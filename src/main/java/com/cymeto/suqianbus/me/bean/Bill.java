/*
 * Read-only bill entry: title, payment type, date and amount. Fields have getters only, and
 * nothing in the class sets them.
 */
package com.cymeto.suqianbus.me.bean;

/**
 * 账单
 */
public class Bill {

    private String title;
    private String pay_type;
    private String date;
    private double money;

    public String getTitle() {
        return title;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getDate() {
        return date;
    }

    public double getMoney() {
        return money;
    }
}
