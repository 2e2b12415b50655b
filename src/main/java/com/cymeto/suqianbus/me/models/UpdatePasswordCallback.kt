/*
 * Relays password-update results from HttpEngine to the wrapped callback, passing both success and
 * failure through untouched.
 */
package com.cymeto.suqianbus.me.models

import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack

class UpdatePasswordCallback(private val callBack: HttpCallBack<BaseResponse<*>>) : HttpCallBack<BaseResponse<*>> {

    override fun success(t: BaseResponse<*>) {
        callBack.success(t)
    }

    override fun failure(code: String, msg: String) {
        callBack.failure(code, msg)
    }
}
