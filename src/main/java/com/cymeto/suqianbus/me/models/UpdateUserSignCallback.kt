package com.cymeto.suqianbus.me.models

import com.google.gson.Gson
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.utils.ToastUtil

class UpdateUserSignCallback(private val param: HttpCallBack<BaseResponse<*>>) : HttpCallBack<BaseResponse<*>> {

    override fun success(t: BaseResponse<*>) {
        val gson = Gson()
        param.success(t)
    }

    override fun failure(code: String, msg: String) {
        ToastUtil.showShor(code + msg)
    }
}
