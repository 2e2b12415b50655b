/*
 * Wraps the msgid returned by an SMS request; the only constructor takes that id.
 */
package com.cymeto.suqianbus.main.bean;

/**
 * 短信请求响应对象
 */
public class MessageResponse {
    String msgid;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public MessageResponse(String msgid) {
        this.msgid = msgid;
    }
}
