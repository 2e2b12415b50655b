/*
 * Every property is a computed getter that reads server_base on each access, so none can be used
 * before SuqianApplication.onCreate has stored the instance. Several names resolve to the same
 * prefix and differ only in the JSON the caller appends.
 */
package com.cymeto.suqianbus.common.https.url

import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication

/**
 * HttpEngine 请求地址前缀，JSON 报文直接拼在 "req=" 之后；根地址取自 @string/server_base
 */
object UrlConstants {

    private fun base(): String = SuqianApplication.getContext().getString(R.string.server_base)

    private val userQuery: String get() = base() + "Api/user_query.aspx?req="
    private val busQuery: String get() = base() + "WebApi/bus_query.aspx?req="

    @JvmStatic val BOGUS_LOGIN: String get() = userQuery
    @JvmStatic val AD_CONFIG_URL: String get() = base() + "Api/advert_query.aspx?req="
    @JvmStatic val POLLING_INFO_TO_SERVER: String get() = userQuery
    @JvmStatic val STATICIS_USER_NUMBER: String get() = userQuery
    @JvmStatic val REQUEST_OR_CODE: String get() = userQuery
    @JvmStatic val BIND_USER_PERSON_CARD: String get() = userQuery
    @JvmStatic val REQUEST_PHONE_VERFY: String get() = userQuery
    @JvmStatic val BIND_USER_REAL_NAME: String get() = userQuery
    @JvmStatic val UPDATE_PASSWORD_URL: String get() = userQuery
    @JvmStatic val REQUEST_USER_INFO: String get() = userQuery
    @JvmStatic val UPDATE_USER_INFO: String get() = userQuery
    @JvmStatic val QUERY_BUS_REQUEST: String get() = busQuery
    @JvmStatic val BUS_LINE_CANVAS: String get() = busQuery
    @JvmStatic val BUS_LINE_LOCATION: String get() = busQuery
}
