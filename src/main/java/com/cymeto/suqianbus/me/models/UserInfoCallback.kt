/*
 * Turns a BaseResponse into a Userinfo and passes it to the wrapped callback. Failures are not
 * forwarded; they only show a toast with the code and message joined.
 */
package com.cymeto.suqianbus.me.models

import com.google.gson.Gson
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.response.Userinfo
import com.cymeto.suqianbus.utils.ToastUtil

class UserInfoCallback(private val callBack: HttpCallBack<Userinfo>) : HttpCallBack<BaseResponse<*>> {

    override fun success(t: BaseResponse<*>) {
        val gson = Gson()
        // Serializing content and parsing it again maps content of any runtime type onto Userinfo
        // by matching JSON field names.
        val result = gson.fromJson(gson.toJson(t.content), Userinfo::class.java)
        callBack.success(result)
    }

    override fun failure(code: String, msg: String) {
        ToastUtil.showShor(code + msg)
    }
}
