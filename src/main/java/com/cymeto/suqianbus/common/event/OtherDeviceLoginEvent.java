/*
 * Event carrying a message. The constructor sets msg, and setMsg can replace it before the event
 * is posted.
 */
package com.cymeto.suqianbus.common.event;

/**
 * 账号在其他设备登录：轮询发现会话被顶掉后发出，界面据此恢复未登录状态
 */
public class OtherDeviceLoginEvent {
    private String msg;

    public OtherDeviceLoginEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
