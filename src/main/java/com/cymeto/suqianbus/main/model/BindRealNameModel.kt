/*
 * Drives the two requests of real-name verification: first a verification code is requested for a
 * phone number, then the real name, ID card number, bank card number, phone number and received
 * code are submitted. Both methods build a JSONObject, wrap it with JsonUtils.getJsonParam under a
 * method name, append it to a URL from UrlConstants and send it through HttpEngine.request. On
 * success, the response content is converted with Gson into the typed bean that the caller's
 * callback expects. On failure, only a toast is shown and the caller's callback is not invoked.
 */
package com.cymeto.suqianbus.main.model

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.HttpEngine
import com.cymeto.suqianbus.common.https.url.UrlConstants
import com.cymeto.suqianbus.main.bean.MessageResponse
import com.cymeto.suqianbus.main.bean.RealNameBandingResponse
import com.cymeto.suqianbus.utils.JsonUtils
import com.cymeto.suqianbus.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class BindRealNameModel {

    /**
     * Requests a verification code for userPhonerNumber; type is forwarded unchanged, and both the
     * field keys and the method name are read from string resources rather than written inline.
     */
    fun requestVerfyNumber(type: String, userPhonerNumber: String, httpCallBack: HttpCallBack<MessageResponse>) {
        val application = SuqianApplication.getApplication()
        // If the application or its apiInterface is missing, no request is made and httpCallBack
        // is never called.
        if (application != null && application.apiInterface != null) {
            var jsonParam: JSONObject? = null
            try {
                val map_json = JSONObject()
                map_json.put(application.resources.getString(R.string.json_type), type)
                map_json.put(application.resources.getString(R.string.json_phone), userPhonerNumber)
                jsonParam = JsonUtils.getJsonParam(application, application.resources.getString(R.string.method_get_verification_code), map_json)
            } catch (e: JSONException) {
                Log.i(application.resources.getString(R.string.turam_tag), application.resources.getString(R
                        .string
                        .method_get_verification_code) + "......" + e
                        .message)
            } catch (e: PackageManager.NameNotFoundException) {
            }

            val url = UrlConstants.REQUEST_PHONE_VERFY + jsonParam

            HttpEngine.request(url, object : HttpCallBack<BaseResponse<*>> {
                override fun success(t: BaseResponse<*>) {
                    val gson = Gson()
                    // The untyped content is turned back into JSON and parsed as MessageResponse,
                    // so the caller receives a typed object.
                    val result = gson.fromJson(gson.toJson(t.content), MessageResponse::class.java)
                    httpCallBack.success(result)
                }

                override fun failure(code: String, msg: String) {
                    // Every failure shows the same fixed text instead of the server's msg, and
                    // httpCallBack is not told.
                    ToastUtil.showShor("发送失败")
                }
            })
        }

    }

    /**
     * Submits the real-name data together with the saved login name, the saved password and the
     * device's ANDROID_ID, using the method name add_true_name; msgId is sent under msgid next to
     * the code.
     */
    fun submitPersonRealNameAuth(
            msgId: String, userRealName: String, userPersonIdCarNumber: String, userBankCardNumber: String,
            userPhonerNumber: String, userVerfyNumber: String, httpCallBack: HttpCallBack<RealNameBandingResponse>) {
        val application = SuqianApplication.getApplication()
        if (application != null && application.apiInterface != null) {
            var jsonParam: JSONObject? = null
            try {
                val map_json = JSONObject()
                // msgid	消息标识
                // idNumber	身份证号码：字符串类型
                // userName	用户名：字符串类型
                // cardNo	银行卡号：字符串类型
                // phoneNo	电话号码：字符串类型
                // idecode	验证码：字符串类型
                map_json.put("msgid", msgId)
                map_json.put("idNumber", userPersonIdCarNumber)
                map_json.put("userName", userRealName)
                map_json.put("cardNo", userBankCardNumber)
                map_json.put("phoneNo", userPhonerNumber)
                map_json.put("idecode", userVerfyNumber)
                val sharedPreferences = application.getSharedPreferences(application.resources.getString(R.string.constant_database),
                        Context.MODE_PRIVATE)

                // The elvis fallback yields an empty string if the stored value is null, so the
                // put calls below always receive a String.
                val login_name = sharedPreferences.getString(application.getString(R.string.sf_user_account), "") ?: ""
                val password = sharedPreferences.getString(application.getString(R.string.sf_user_pwd), "") ?: ""

                map_json.put("login_name", login_name)
                map_json.put("password", password)

                val phone_id: String = Settings.Secure.getString(application.contentResolver,
                        Settings.Secure.ANDROID_ID)
                map_json.put("phone_id", phone_id)

                jsonParam = JsonUtils.getJsonParam(application,
                        "add_true_name", map_json)

            } catch (e: JSONException) {
                Log.i(application.resources.getString(R.string.turam_tag), application.resources.getString(R
                        .string
                        .method_get_verification_code) + "......" + e
                        .message)
            } catch (e: PackageManager.NameNotFoundException) {
            }

            // Builds the request URL by appending the JSON object's text to BIND_USER_REAL_NAME.
            val url = UrlConstants.BIND_USER_REAL_NAME + jsonParam
            HttpEngine.request(url, object : HttpCallBack<BaseResponse<*>> {
                override fun success(t: BaseResponse<*>) {
                    val gson = Gson()
                    val result = gson.fromJson(gson.toJson(t.content), RealNameBandingResponse::class.java)
                    httpCallBack.success(result)
                }

                // Only the server's msg is toasted; the caller's callback is reached on success
                // alone.
                override fun failure(code: String, msg: String) {
                    ToastUtil.showShor(msg)
                }
            })
        }


    }
}
