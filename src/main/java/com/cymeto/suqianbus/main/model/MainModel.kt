/*
 * Sends three kinds of user-and-device requests to the server: an account check, a daily
 * active-user report that carries the current location, and a request for a ride code URL. Each
 * method reads saved account data from the same SharedPreferences file and adds a device
 * identifier. It then wraps the fields with JsonUtils.getJsonParam under a method name and sends
 * the resulting URL through HttpEngine.request. The first two methods forward both success and
 * failure to the caller with the raw BaseResponse. requestOrCode instead converts the content into
 * OrCodeResponse, reports failures only as a toast, and is the only method that checks the
 * application and its apiInterface first.
 */
package com.cymeto.suqianbus.main.model

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.HttpEngine
import com.cymeto.suqianbus.common.https.url.UrlConstants
import com.cymeto.suqianbus.main.bean.OrCodeResponse
import com.cymeto.suqianbus.utils.JsonUtils
import com.cymeto.suqianbus.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class MainModel {
    /**
     * Sends the account_check request with the saved account, user id, password, ID card and IC
     * card values and the device id from getUniqueId; the response is passed through unchanged.
     */
    fun pollingInfoToServer(httpCallBack: HttpCallBack<BaseResponse<*>>) {
        var jsonParam: JSONObject? = null
        try {
            val resources = SuqianApplication.getApplication().resources
            val params = JSONObject()

            val sharedPreferences = SuqianApplication.getApplication().getSharedPreferences(resources.getString
            (R.string.constant_database), Context.MODE_PRIVATE)

            val account = sharedPreferences.getString(resources.getString
            (R.string.sf_user_account), "")
            // The saved account is sent twice, under the json_user_name key here and the
            // json_login_name key below.
            params.put(resources.getString(R.string.json_user_name), account)
            // The user id is read from the literal preference key user_id, while the request key
            // comes from the sf_user_id resource.
            params.put(resources.getString(R.string.sf_user_id), sharedPreferences.getString
            ("user_id", ""))

            params.put(resources.getString(R.string.json_login_name), sharedPreferences.getString
            (resources.getString
            (R.string.sf_user_account),
                    ""))
            params.put(resources.getString(R.string.json_password), sharedPreferences.getString
            (resources.getString
            (R.string.sf_user_pwd),
                    ""))
            // For the ID card and IC card values, the same resource string serves as both the
            // preference key and the request key, so a rename changes both at once.
            params.put(resources.getString(R.string.sf_identity_card), sharedPreferences.getString
            (resources
                    .getString
            (R.string
                    .sf_identity_card), ""))
            params.put(resources.getString(R.string.sf_ic_card), sharedPreferences.getString(resources
                    .getString
            (R.string
                    .sf_ic_card), ""))


            params.put(resources.getString(R.string.json_phone_id), SuqianApplication
                    .getApplication().getUniqueId())
            jsonParam = JsonUtils.getJsonParam(SuqianApplication.getApplication(), "account_check",
                    params)

        } catch (e: Exception) {
            // Any exception raised while the parameters are built is caught here and printed, and
            // execution continues to the request below.
            e.printStackTrace()
        }

        val url = UrlConstants.POLLING_INFO_TO_SERVER + jsonParam

        // Both outcomes are forwarded to httpCallBack, so the caller handles errors itself.
        HttpEngine.request(url, object : HttpCallBack<BaseResponse<*>> {
            override fun success(t: BaseResponse<*>) {
                httpCallBack.success(t)
            }

            override fun failure(code: String, msg: String) {
                httpCallBack.failure(code, msg)
            }


        })

    }

    /**
     * Reports the user as active for the day under the method name set_avtive_day, sending the
     * saved phone account, the location, device details and the device id from getUniqueId.
     */
    fun statisticsUserNumber(aMapLocation: AMapLocation, httpCallBack: HttpCallBack<BaseResponse<*>>) {

        var jsonParam: JSONObject? = null
        try {
            val resources = SuqianApplication.getApplication().resources
            val params = JSONObject()

            val sharedPreferences = SuqianApplication.getApplication().getSharedPreferences(resources.getString
            (R.string.constant_database), Context.MODE_PRIVATE)

            params.put("phone", sharedPreferences.getString(SuqianApplication.getApplication()
                    .getString(R
                            .string
                            .sf_user_account), ""))

            // Latitude and longitude are taken straight from aMapLocation and stored as JSON
            // numbers, not strings.
            params.put("lat", aMapLocation.getLatitude())
            params.put("lng", aMapLocation.getLongitude())
            // machine_type here and the json_phone_type key below are both sent as the integer 1.
            params.put("machine_type", 1)
            params.put("machine_info", android.os.Build.MODEL.toString())
            // SDK_INT is sent as text, so an SDK level of 30 becomes "30".
            params.put("machine_version", Build.VERSION.SDK_INT.toString())
            params.put(resources.getString(R.string.json_phone_type), 1)
            params.put("machine_id", SuqianApplication
                    .getApplication().getUniqueId())
            params.put(resources.getString(R.string.sf_user_id), sharedPreferences.getString
            ("user_id", ""))
            jsonParam = JsonUtils.getJsonParam(SuqianApplication.getApplication(), "set_avtive_day",
                    params)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val url = UrlConstants.STATICIS_USER_NUMBER + jsonParam

        HttpEngine.request(url, object : HttpCallBack<BaseResponse<*>> {
            override fun success(t: BaseResponse<*>) {
                httpCallBack.success(t)
            }

            override fun failure(code: String, msg: String) {
                httpCallBack.failure(code, msg)
            }


        })
    }

    /**
     * Requests the ride code URL under the method name get_ride_url, sending the saved phone, city
     * user name and city user id plus the device's ANDROID_ID rather than getUniqueId.
     */
    fun requestOrCode(httpCallBack: HttpCallBack<OrCodeResponse>) {
        val application = SuqianApplication.getApplication()
        // Without an application or its apiInterface, nothing is sent and httpCallBack is not
        // called.
        if (application != null && application.apiInterface != null) {
            var jsonParam: JSONObject? = null
            try {
                val json = JSONObject()
                val sharedPreferences = application.getSharedPreferences(application.resources.getString(R.string.constant_database),
                        Context.MODE_PRIVATE)
                val phone = "${sharedPreferences.getString(application.resources.getString(R.string.sf_user_account), "")}"
                val city_user_name = "${sharedPreferences.getString(application.resources.getString(R.string.city_user_name), "")}"
                val city_user_id = "${sharedPreferences.getString(application.resources.getString(R.string.city_user_id), "")}"
                json.put("city_user_name", city_user_name)
                json.put("city_user_id", city_user_id)
                json.put("phone", phone)
                val phone_id: String = Settings.Secure.getString(application.contentResolver,
                        Settings.Secure.ANDROID_ID)
                json.put("phone_id", phone_id)
                jsonParam = JsonUtils.getJsonParam(application,
                        "get_ride_url", json)
            } catch (e: JSONException) {
                Log.i(application.resources.getString(R.string.turam_tag), application.resources.getString(R
                        .string
                        .method_get_verification_code) + "......" + e
                        .message)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            val url = UrlConstants.REQUEST_OR_CODE + jsonParam
            Log.e("orcode_Url:",url)

            HttpEngine.request(url, object : HttpCallBack<BaseResponse<*>> {
                override fun success(t: BaseResponse<*>) {
                    val gson = Gson()
                    // Converts the untyped content to OrCodeResponse through a Gson
                    // serialize-and-parse round trip.
                    val result = gson.fromJson(gson.toJson(t.content), OrCodeResponse::class.java)
                    httpCallBack.success(result)
                }

                // Failures reach the user only as a toast of msg; httpCallBack receives no failure
                // call.
                override fun failure(code: String, msg: String) {
                    ToastUtil.showShor(msg)
                }
            })
        }
    }
}
