/*
 * Sends a request that binds a city account, given by ID card number, user name and password, to
 * the app user whose login is saved in local preferences. bindPersonCard builds a JSON object from
 * its arguments, the saved phone and password and the device's ANDROID_ID. It wraps that object
 * with JsonUtils.getJsonParam under the method name city_app_build, appends the result to
 * UrlConstants.BIND_USER_PERSON_CARD and sends it with HttpEngine.request. The response content is
 * converted into BindPersonCardResponse before the caller's callback receives it.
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
import com.cymeto.suqianbus.main.bean.BindPersonCardResponse
import com.cymeto.suqianbus.utils.JsonUtils
import com.cymeto.suqianbus.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class BindAccountModel {

    fun bindPersonCard(personIdCardNumber: String, personAccount: String,
                       personPassword: String, httpCallBack: HttpCallBack<BindPersonCardResponse>) {
        val application = SuqianApplication.getApplication()
        // Without an application or its apiInterface, the method returns without sending anything
        // and never calls httpCallBack.
        if (application != null && application.apiInterface != null) {
            var jsonParam: JSONObject? = null
            try {
                val map_json = JSONObject()
                map_json.put("identity_card", personIdCardNumber)
                map_json.put("city_user_name", personAccount)
                map_json.put("city_password", personPassword)
                val sharedPreferences = application.getSharedPreferences(application.resources.getString(R.string.constant_database),
                        Context.MODE_PRIVATE)
                // Reads the logged-in account and password saved under the sf_user_account and
                // sf_user_pwd keys, with an empty string as the default when a key is absent; the
                // string template makes each value a non-null String.
                val phone = "${sharedPreferences.getString(application.resources.getString(R.string.sf_user_account), "")}"
                val password = "${sharedPreferences.getString(application.resources.getString(R.string.sf_user_pwd), "")}"
                map_json.put("phone", phone)
                map_json.put("password", password)
                val phone_id: String = Settings.Secure.getString(application.contentResolver,
                        Settings.Secure.ANDROID_ID)
                map_json.put("phone_id", phone_id)
                jsonParam = JsonUtils.getJsonParam(application,
                        "city_app_build", map_json)
            } catch (e: JSONException) {
                Log.i(application.resources.getString(R.string.turam_tag), application.resources.getString(R
                        .string
                        .method_get_verification_code) + "......" + e
                        .message)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // The text of the JSON object from getJsonParam is appended directly after the base
            // URL.
            val url = UrlConstants.BIND_USER_PERSON_CARD + jsonParam

            HttpEngine.request(url, object : HttpCallBack<BaseResponse<*>> {
                override fun success(t: BaseResponse<*>) {
                    val gson = Gson()
                    // t.content is untyped, so it is serialized back to JSON and parsed as
                    // BindPersonCardResponse, which gives the caller a typed object.
                    val result = gson.fromJson(gson.toJson(t.content), BindPersonCardResponse::class.java)
                    httpCallBack.success(result)
                }

                // Failures are not passed on to httpCallBack; the server's msg is only shown as a
                // short toast.
                override fun failure(code: String, msg: String) {
                    ToastUtil.showShor(msg)
                }
            })
        }

    }
}
