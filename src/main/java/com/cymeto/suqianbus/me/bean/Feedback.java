/*
 * Read-only feedback record: the user's advice with its date, plus the reply and reply date.
 * Fields have getters only, and nothing in the class sets them.
 */
package com.cymeto.suqianbus.me.bean;

/**
 * 意见反馈及回复
 */
public class Feedback {

    private int id;
    private String date;
    private String advice;
    private String reply;
    private String back_date;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getAdvice() {
        return advice;
    }

    public String getReply() {
        return reply;
    }

    public String getBack_date() {
        return back_date;
    }
}
