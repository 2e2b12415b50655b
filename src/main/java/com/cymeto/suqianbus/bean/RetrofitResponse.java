/*
 * One Content class serves every endpoint. Gson fills only the keys a reply contains, so fields
 * belonging to other endpoints stay null or 0, and callers must read only the fields their request
 * returns.
 */
package com.cymeto.suqianbus.bean;

/**
 * 服务器通用应答：head 为状态，content 为各接口的内容
 */
public class RetrofitResponse {

    public Head head;
    public Content content;

    public static class Head {
        /**
         * CharterActivity compares either result or result_code with result_200, depending on the
         * channel, so both codes are mapped.
         */
        public int result;
        public int result_code;
        public String describle;
    }

    public static class Content {
        // 版本文件 server_ld.txt
        public String androidVersion;
        public String androidUpdate;
        public String androidDownLoad;
        public String androidDownLoadMobile;
        public String h5Address;
        public String weathUrl;
        public String apiAddress;
        public int newsVersion;
        public int news;
        public int forcedUpgrade;
        // 登录、验证码
        public String session_id;
        public String msgid;
        // 个人信息
        public String id;
        public String nick_name;
        public String identity_card;
        public String true_name;
        public String ic_card;
        public String birth;
        public String city_user_id;
        public String city_user_name;
        public String remark;
        // 账户
        public String payPwd;
        public float banlanceGive;
        public float banlanceBuy;

        /** 手机上只记是否已设置支付密码："******"（已设置）或 ""，不存密码本身 */
        public String payPwdMark() {
            // Traced: payPwd "123456" gives "******", while null or "" gives "".
            return payPwd == null || payPwd.isEmpty() ? "" : "******";
        }
        // 列表（JSON 数组文本）
        public String data;
        // 线路与车辆
        public String line_id;
        public String station_id;
        public String distance;
        public String time;
        public int station_count;
        public String vehicle_id;
        public int reverse_station_id;
        public String from_station_name;
        public String to_station_name;
        public String first_time;
        public String last_time;
    }
}
