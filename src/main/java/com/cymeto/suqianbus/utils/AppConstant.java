/*
 * Shared keys for values passed between screens, plus the WeChat app id; the keys are final, while
 * WX_ID is a plain static field that code can reassign.
 */
package com.cymeto.suqianbus.utils;

/**
 * 常量：Intent 参数名与第三方应用 id
 */
public class AppConstant {
    /** 微信开放平台的应用 id */
    public static String WX_ID = "wx0000000000000000";

    public static final String ARGS_POSITION = "args_position";
    public static final String ARGS_TITLE = "args_title";
    public static final String ARGS_DES = "args_des";
    public static final String ROUT_BUS_CONTENT_TITLE = "rout_bus_content_title";
    public static final String FORM_NOTICE_OPEN = "form_notice_open";
    public static final String FORM_NOTICE_OPEN_DATA = "form_notice_open_data";
    public static final String CALL_TO_ACTIVITY = "call_to_activity";
}
