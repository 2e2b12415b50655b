/*
 * Presenter for real-name binding, which sends work to BindRealNameModel. One method submits the
 * real name, ID number, bank card, phone number, verification code and msgId. The other requests a
 * verification code for a phone number. Successes go to the attached view through bindSuccess or
 * requestVerfySuccess. Both failure callbacks are empty, so on failure the view gets no callback
 * and no message is shown.
 */
package com.cymeto.suqianbus.main.presenter

import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.main.bean.MessageResponse
import com.cymeto.suqianbus.main.bean.RealNameBandingResponse
import com.cymeto.suqianbus.main.model.BindRealNameModel
import com.cymeto.suqianbus.main.view.BindRealNameView

/**
 * 绑定实名制M层辅助
 */
class BindRealNamePresenter : BasePresenter<BindRealNameView>() {

    /**
     * Created once in init and shared by both requests.
     */
    var bindRealNameModel: BindRealNameModel? = null

    init {
        bindRealNameModel = BindRealNameModel()
    }

    /**
     * 绑定实名制
     */
    fun submitPersonRealNameAuth(msgId: String, userRealName: String, userPersonIdCarNumber: String, userBankCardNumber: String, userPhonerNumber: String, userVerfyNumber: String) {
        // All six strings are passed through in the same order, and nothing is checked here.
        bindRealNameModel?.submitPersonRealNameAuth(msgId, userRealName, userPersonIdCarNumber, userBankCardNumber, userPhonerNumber, userVerfyNumber, object : HttpCallBack<RealNameBandingResponse> {
            override fun success(t: RealNameBandingResponse) {
                mView?.bindSuccess(t)
            }

            // Failures are ignored here.
            override fun failure(code: String, msg: String) {
            }
        })
    }

    /**
     * 验证码
     *
     * @param userPhonerNumber 手机号
     */
    fun requestVerfyNumber(type: String, userPhonerNumber: String) {
        // type and userPhonerNumber are both passed through unchanged to the model.
        bindRealNameModel?.requestVerfyNumber(type, userPhonerNumber, object : HttpCallBack<MessageResponse> {
            override fun success(t: MessageResponse) {
                // Skipped when no view is attached.
                mView?.requestVerfySuccess(t)
            }

            override fun failure(code: String, msg: String) {
            }
        })
    }
}
