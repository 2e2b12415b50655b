/*
 * Gson target for the profile fetched after login. Only content is mapped, so any head in the
 * reply is ignored. ContentBean is read-only: fields missing from the reply stay null, and id
 * stays 0 when absent.
 */
package com.cymeto.suqianbus.bean;

/**
 * 登录后查询到的个人信息
 */
public class LoginUserInfo {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * A long field, so Gson fails the whole parse if id arrives as text that is not a number.
         */
        private long id;
        private String invitation_code;
        private String nick_name;
        private String identity_card;
        private String true_name;
        private String birth;
        private String remark;
        private String city_user_name;

        public long getId() {
            return id;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getIdentity_card() {
            return identity_card;
        }

        public String getTrue_name() {
            return true_name;
        }

        public String getBirth() {
            return birth;
        }

        public String getRemark() {
            return remark;
        }

        public String getCity_user_name() {
            return city_user_name;
        }
    }
}
