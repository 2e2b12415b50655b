/*
 * Sends two account requests for the settings screen: changing the bound phone number and
 * cancelling the account. Each method puts its fields into a JSONObject and wraps it with
 * JsonUtils.getJsonParam under an action name. It appends the result as the req query parameter of
 * the user_query.aspx endpoint on the application's h5Url and passes that URL to
 * HttpEngine.request. Responses are forwarded unchanged to the caller's HttpCallBack.
 */
package com.cymeto.suqianbus.me.models

import android.content.Context
import android.util.Log
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.HttpEngine
import com.cymeto.suqianbus.utils.JsonUtils
import org.json.JSONObject

class SettingsModel {

    /*修改手机号码*/
    fun updatePhone(
        mMsgid: String,
        signNumber: String,
        userId: String,
        phone: String,
        httpCallBack: HttpCallBack<BaseResponse<*>>
    ) {
        var mUrl: String? = null
        var json_param: JSONObject? = null

        try {
            val jsonObject = JSONObject()
            jsonObject.put("phone", phone)
            jsonObject.put("idecode", signNumber)
            jsonObject.put("user_id", userId)
            jsonObject.put("msgid", mMsgid)
            // The action name "update_user_info" selects the server operation; signNumber is sent
            // as idecode and mMsgid as msgid.
            json_param = JsonUtils.getJsonParam(SuqianApplication.getApplication(), "update_user_info", jsonObject)
        } catch (e: Exception) {
            // Any exception here is only printed; json_param stays null and the request below is
            // still sent.
            e.printStackTrace()
        }

        mUrl = SuqianApplication.getApplication().h5Url + "/Api/user_query.aspx?req=" + json_param?.toString() ?: mUrl

        // The wrapper callback forwards success and failure unchanged, so the caller sees exactly
        // what HttpEngine reports.
        HttpEngine.request(mUrl, object :HttpCallBack<BaseResponse<*>>{
            override fun success(t: BaseResponse<*>) {
                httpCallBack.success(t)
            }

            override fun failure(code: String, msg: String) {
                httpCallBack.failure(code,msg)
            }
        })
    }

    /*注销账号*/
    fun cancelOfAccount(httpCallBack: HttpCallBack<BaseResponse<*>>){
        var mUrl: String? = null
        var json_param: JSONObject? = null

        try {
            var app = SuqianApplication.getApplication()
            var mSharedInfo = app.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE)
            // The user id is read from the app's private preferences; if the key is missing, an
            // empty string is returned.
            var userId = mSharedInfo.getString(app.getString(R.string.sf_user_id), "")

            val jsonObject = JSONObject()
            // parseInt normalises the stored id, so "0042" is sent as "42"; an empty or
            // non-numeric id throws and is caught below, leaving json_param null.
            jsonObject.put("id", Integer.parseInt(userId!!).toString())
            json_param = JsonUtils.getJsonParam(SuqianApplication.getApplication(), "log_out", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mUrl = SuqianApplication.getApplication().h5Url + "Api/user_query.aspx?req=" + json_param?.toString() ?: mUrl
        Log.e("httpurl", "url = $mUrl")

        HttpEngine.request(mUrl,object :HttpCallBack<BaseResponse<*>>{
            override fun success(t: BaseResponse<*>) {
                httpCallBack.success(t)
            }

            override fun failure(code: String, msg: String) {
                httpCallBack.failure(code,msg)
            }
        })
    }
}
