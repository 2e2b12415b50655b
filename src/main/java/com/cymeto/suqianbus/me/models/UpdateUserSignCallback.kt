/*
 * Passes successes to the wrapped callback but handles failures itself. It shows a toast of the
 * code and message joined with no separator, so the caller never receives failure.
 */
package com.cymeto.suqianbus.me.models

import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.utils.ToastUtil

class UpdateUserSignCallback(private val callBack: HttpCallBack<BaseResponse<*>>) : HttpCallBack<BaseResponse<*>> {

    override fun success(t: BaseResponse<*>) {
        callBack.success(t)
    }

    override fun failure(code: String, msg: String) {
        ToastUtil.showShor(code + msg)
    }
}
