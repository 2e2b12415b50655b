/*
 * Gson target for profile fields as strings. Only invitation_code has a setter, so a caller can
 * change that one after parsing while the rest stay as read; missing keys give null.
 */
package com.cymeto.suqianbus.common.https.response;

/**
 * 个人资料
 */
public class Userinfo {

    private String nick_name;
    private String birth;
    private String remark;
    private String true_name;
    private String invitation_code;

    public String getNick_name() {
        return nick_name;
    }

    public String getBirth() {
        return birth;
    }

    public String getRemark() {
        return remark;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }
}
