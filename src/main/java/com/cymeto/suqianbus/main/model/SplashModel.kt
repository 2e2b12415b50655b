/*
 * Builds request parameters for two server calls and keeps related values in the app's private
 * shared preferences file, whose name comes from a string resource. bogusLogin reuses a random
 * per-install machine id, creating it on first use, and wraps it as the "machineid" field of a
 * "pseudo_login" parameter object. requestAdConfig sends a "get_advert_place" request through
 * HttpEngine and, on success, writes one preference entry for each ad item returned. In both
 * methods, JSON or package-lookup errors are caught and leave the parameter object null.
 */
package com.cymeto.suqianbus.main.model

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.HttpEngine
import com.cymeto.suqianbus.common.https.url.UrlConstants
import com.cymeto.suqianbus.main.bean.MediaAdResponse
import com.cymeto.suqianbus.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class SplashModel {
    /**
     * Does nothing unless both the application and its apiInterface are non-null.
     */
    fun bogusLogin() {
        val application = SuqianApplication.getApplication()
        if (application != null) {
            if (application.apiInterface != null) {
                var parameter: JSONObject? = null
                try {
                    val spf = application
                            .getSharedPreferences(application.getString(R.string.constant_database), Context.MODE_PRIVATE)
                    var machineRandomUUID = spf.getString("mchine_uuid", "")
                    // A missing key and a stored empty string both lead here, so a new UUID is
                    // made only until one has been saved.
                    if (TextUtils.isEmpty(machineRandomUUID)) {
                        machineRandomUUID = UUID.randomUUID().toString()
                        // commit writes synchronously, so the next call reads the same id instead
                        // of generating another.
                        spf.edit().putString("mchine_uuid", machineRandomUUID).commit()
                    }
                    val jsObj = JSONObject()
                    jsObj.put("machineid", machineRandomUUID)
                    parameter = JsonUtils.getJsonParam(application, "pseudo_login", jsObj)
                } catch (e: JSONException) {
                    Log.i(
                            application.getResources().getString(R.string.turam_tag), application
                            .getResources().getString(R.string.method_get_verification_code)
                            + "......" + e.message
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                val urlStr = UrlConstants.BOGUS_LOGIN + parameter

            }
        }
    }

    /**
     * 广告配置信息
     */
    fun requestAdConfig() {
        val application = SuqianApplication.getApplication()
        var jsonObject: JSONObject? = null
        try {
            // The !! throws a NullPointerException if getApplication returns null.
            val spf = application!!.getSharedPreferences(application.getString(R.string.constant_database), Context.MODE_PRIVATE)
            val jsObj = JSONObject()
            // show_place is always sent as 0.
            jsObj.put("show_place", 0)
            jsonObject = JsonUtils.getJsonParam(application, "get_advert_place", jsObj)
        } catch (e: JSONException) {
            Log.i(application!!.getResources().getString(R.string.turam_tag), application!!.getResources().getString(R.string.method_get_verification_code) + "......" + e.message)
            // On failure the parameter object is reset to null, and the URL is still built and
            // requested below.
            jsonObject = null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            jsonObject = null
        }

        // If jsonObject is null, Kotlin string concatenation appends the text "null".
        val url = UrlConstants.AD_CONFIG_URL + jsonObject
        HttpEngine.request(url, object : HttpCallBack<BaseResponse<*>> {
            override fun success(t: BaseResponse<*>) {
                val app = SuqianApplication.getApplication()
                val spf = application!!.getSharedPreferences(app.getString(R.string.constant_database), Context.MODE_PRIVATE)
                //解析json
                val gson = Gson()
                // The generic response is serialized back to JSON and parsed again as
                // MediaAdResponse to get typed content and its data list.
                val content = gson.fromJson<MediaAdResponse>(gson.toJson(t), MediaAdResponse::class.java).content
                val dataList = content.data

                //配置广告
                val editor = spf.edit()
                // Writes one "AD_CONFIG_<id>" key for each item and commits after each put. An
                // empty list writes nothing, and a repeated id overwrites the same key.
                for (bean in dataList) {
                    // The stored value is always "0", whatever the item holds.
                    val result = "0"
                    editor.putString("AD_CONFIG_" + bean.id, result).commit()
                }
            }

            // Failures are only logged; no preferences are changed.
            override fun failure(code: String, msg: String) {
                Log.d("pseudo_login", msg)
            }
        })
    }
}
