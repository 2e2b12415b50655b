/*
 * Carries the server's reply after a personal card is bound: user ID, identity card, city account
 * name and password, and phone number, each a String.
 */
package com.cymeto.suqianbus.main.bean;

/**
 * 绑定个人卡的服务器响应
 */
public class BindPersonCardResponse {
    /**
     * Every field stays null until its setter runs, because the class has only the implicit
     * no-argument constructor.
     */
    private String phone_id; //用户ID
    private String identity_card; //身份证
    private String city_user_name; //账号
    private String city_password; //密码
    private String phone;    //用户手机号码

    public String getPhone_id() {
        return phone_id;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getCity_user_name() {
        return city_user_name;
    }

    public void setCity_user_name(String city_user_name) {
        this.city_user_name = city_user_name;
    }

    public String getCity_password() {
        return city_password;
    }

    public void setCity_password(String city_password) {
        this.city_password = city_password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
