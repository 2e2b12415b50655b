/*
 * Gson target for the result of identity and card binding. The four fields are read-only strings,
 * and absent keys stay null.
 */
package com.cymeto.suqianbus.main.bean;

/**
 * 实名认证与银行卡绑定结果
 */
public class RealNameBandingResponse {

    private String true_name;
    private String identity_card;
    private String city_user_id;
    private String city_user_name;

    public String getTrue_name() {
        return true_name;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public String getCity_user_id() {
        return city_user_id;
    }

    public String getCity_user_name() {
        return city_user_name;
    }
}
