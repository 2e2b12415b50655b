/*
 * Gson target for a ride code. token, sign, conts and url arrive as strings and are only read
 * here; absent keys stay null.
 */
package com.cymeto.suqianbus.main.bean;

/**
 * 乘车二维码地址与签名
 */
public class OrCodeResponse {

    private String token;
    private String sign;
    private String conts;
    private String url;

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public String getConts() {
        return conts;
    }

    public String getUrl() {
        return url;
    }
}
