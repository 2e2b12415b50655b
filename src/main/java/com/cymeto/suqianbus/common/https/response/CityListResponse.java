package com.cymeto.suqianbus.common.https.response;

/**
 * 城市列表的应答；界面还未读取其中的字段
 */
public class CityListResponse {
}
