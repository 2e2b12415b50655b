package com.cymeto.suqianbus.common.https

interface HttpCallBack<T> {
    /**
     * t is the parsed response.
     */
    fun success(t: T)
    /**
     * code and msg are taken from the response head.
     */
    fun failure(code: String, msg: String)
}
