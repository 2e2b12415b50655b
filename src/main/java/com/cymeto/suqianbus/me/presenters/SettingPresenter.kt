/*
 * Presenter for the settings screen that forwards phone changes and account cancellation to
 * SettingsModel. It maps each outcome to a matching success or fail method on SettingsView,
 * passing either the full response or the error code and message. View calls are skipped when
 * getMView() returns null.
 */
package com.cymeto.suqianbus.me.presenters

import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.me.models.SettingsModel
import com.cymeto.suqianbus.me.view.SettingsView

open class SettingPresenter : BasePresenter<SettingsView>() {
    /**
     * Because this is a nullable var, it can be replaced or cleared; when null, the safe calls
     * make both methods do nothing.
     */
    var settingsModel: SettingsModel? = SettingsModel()

    /*修改手机号码*/
    fun updatePhone(mMsgid: String, signNumber: String, userId: String, phone: String) {
        settingsModel?.updatePhone(mMsgid, signNumber, userId, phone, object : HttpCallBack<BaseResponse<*>> {
            override fun success(t: BaseResponse<*>) {
                getMView()?.updateSuccess(t)
            }

            override fun failure(code: String, msg: String) {
                getMView()?.updateFails(code, msg)
            }
        })
    }

    /*注销账号*/
    fun cancelOfAccount() {
        settingsModel?.cancelOfAccount(object : HttpCallBack<BaseResponse<*>> {

            override fun success(t: BaseResponse<*>) {
                getMView()?.cancelOfAccountSuccess(t)
            }

            override fun failure(code: String, msg: String) {
                getMView()?.cancelOfAccountFails(code, msg)
            }

        })

    }
}
