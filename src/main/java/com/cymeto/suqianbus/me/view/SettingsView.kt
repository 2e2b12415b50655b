/*
 * Callbacks for a settings screen, built on IBaseView, that report update and account-cancellation
 * outcomes, with each failure carrying a code and a message.
 */
package com.cymeto.suqianbus.me.view

import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.mvpbase.IBaseView

interface SettingsView:IBaseView {

    fun updateSuccess(t: BaseResponse<*>)
    fun updateFails(code:String,msg:String)
    fun cancelOfAccountSuccess(t: BaseResponse<*>)
    fun cancelOfAccountFails(code:String,msg:String)

}
