/*
 * Callbacks the login screen's presenter uses to report user info, update results and failures.
 */
package com.cymeto.suqianbus.me.view

import com.cymeto.suqianbus.common.https.BaseResponse

interface ILoginView {
    fun successFailInfo(msg: String)

    fun successUserInfo(t: BaseResponse<*>)

    fun updateSuccess(describle:String)
    fun updateFail(msg: String)

}
