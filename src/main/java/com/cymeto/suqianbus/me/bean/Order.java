/*
 * Read-only order record covering areas, time span, content, fee, creation time and state. Fields
 * have getters only, and nothing in the class sets them.
 */
package com.cymeto.suqianbus.me.bean;

/**
 * 订单：kind 1 包车，2 广告
 */
public class Order {

    /**
     * Only the class comment gives this code a meaning (1 or 2). Nothing in this class checks that
     * the value falls in that range.
     */
    private int kind;
    private String type;
    private String from_area;
    private String to_area;
    private String from_time;
    private String end_time;
    private String content;
    private double fee;
    private String create_time;
    private String state;

    public int getKind() {
        return kind;
    }

    public String getType() {
        return type;
    }

    public String getFrom_area() {
        return from_area;
    }

    public String getTo_area() {
        return to_area;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }

    public double getFee() {
        return fee;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getState() {
        return state;
    }
}
