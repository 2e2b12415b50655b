/*
 * Sends the profile requests for the personal center screen. getUserInfo appends the given JSON
 * after req= on the h5Url user-query path and routes the reply through UserInfoCallback, which
 * converts it to a Userinfo. updateUserSign assembles a parameter from stored account fields plus
 * the four edited values and wraps it with JsonUtils.getJsonParam under the method name
 * update_user_info. It then requests UPDATE_USER_INFO through UpdateUserSignCallback.
 */
package com.cymeto.suqianbus.me.models

import android.content.Context

import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.HttpEngine
import com.cymeto.suqianbus.common.https.response.Userinfo
import com.cymeto.suqianbus.common.https.url.UrlConstants
import com.cymeto.suqianbus.utils.JsonUtils
import com.cymeto.suqianbus.utils.ToastUtil

import org.json.JSONException
import org.json.JSONObject

class PersonCenterModel {

    fun getUserInfo(jsonParam: JSONObject, httpCallBack: HttpCallBack<Userinfo>) {
        // The JSON object's string form is placed directly after req= without encoding.
        val url = SuqianApplication.getApplication().h5Url+"Api/user_query.aspx?req="+jsonParam
        HttpEngine.request(url, UserInfoCallback(httpCallBack))
    }

    fun updateUserSign(userSignContent: String, nickName: String, userBirthdaystr: String,trueNamestring:String, httpCallBack: HttpCallBack<BaseResponse<*>>) {
        val context = SuqianApplication.getApplication()
        val resource = context.resources
        var jsonParam: JSONObject? = null
        try {
            val sp = context.getSharedPreferences(resource.getString(R.string.constant_database), Context.MODE_PRIVATE)
            jsonParam = JSONObject().run {
                // The user id is read with the literal key user_id, while the other stored values
                // use keys from string resources.
                this.put(resource.getString(R.string.sf_user_id), sp.getString("user_id", ""))
                this.put(resource.getString(R.string.json_login_name), sp.getString(resource.getString(R.string.sf_user_account), ""))
                this.put(resource.getString(R.string.json_password), sp.getString(resource.getString(R.string.sf_user_pwd), ""))
                // The identity card and IC card values are copied from shared preferences
                // unchanged.
                this.put(resource.getString(R.string.sf_identity_card), sp.getString(resource.getString(R.string.sf_identity_card), ""))
                this.put(resource.getString(R.string.sf_ic_card), sp.getString(resource.getString(R.string.sf_ic_card), ""))
                // Only the true name, birth, nick_name and remark values come from the caller.
                this.put(resource.getString(R.string.sf_true_name), trueNamestring)
                this.put(resource.getString(R.string.sf_birth), userBirthdaystr)
                this.put("nick_name", nickName)
                this.put("remark", userSignContent)

                JsonUtils.getJsonParam(SuqianApplication.getApplication(),
                        "update_user_info", this)
            }
        } catch (e: JSONException) {
            ToastUtil.show(context, e.message)
            e.printStackTrace()
        } catch (e: Exception) {
            ToastUtil.show(context, e.message)
            e.printStackTrace()
        }
        val url = UrlConstants.UPDATE_USER_INFO + jsonParam
        HttpEngine.request(url, UpdateUserSignCallback(httpCallBack))
    }
}
