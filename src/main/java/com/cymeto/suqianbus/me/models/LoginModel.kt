/*
 * Network calls for password update and user info. Each appends the JSON parameter's string form
 * to a fixed URL and hands the request to HttpEngine, using a wrapper callback that forwards the
 * results.
 */
package com.cymeto.suqianbus.me.models

import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.HttpEngine
import com.cymeto.suqianbus.common.https.url.UrlConstants

import org.json.JSONObject

class LoginModel {

    fun updatePassword(jsonParam: JSONObject, httpCallBack: HttpCallBack<BaseResponse<*>>) {
        // JSONObject.toString() is concatenated as is; no URL encoding is applied here.
        val url = UrlConstants.UPDATE_PASSWORD_URL + jsonParam
        HttpEngine.request(url, UpdatePasswordCallback(httpCallBack))
    }

    fun requestLogin(mPhoneNumber: String, mLoginPassword: String, httpCallBack: HttpCallBack<BaseResponse<*>>) {
    }

    fun requestUserInfo(jsonParam: JSONObject, httpCallBack: HttpCallBack<BaseResponse<*>>) {
        val url = UrlConstants.REQUEST_USER_INFO + jsonParam
        HttpEngine.request(url, RequestUserInfoCallback(httpCallBack))
    }
}
