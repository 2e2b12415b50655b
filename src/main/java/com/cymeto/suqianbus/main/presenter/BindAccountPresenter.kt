/*
 * Presenter that passes the ID card number, account and password to BindAccountModel. It hands a
 * successful BindPersonCardResponse to the attached view and shows the failure message as a short
 * toast.
 */
package com.cymeto.suqianbus.main.presenter

import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.main.bean.BindPersonCardResponse
import com.cymeto.suqianbus.main.model.BindAccountModel
import com.cymeto.suqianbus.main.view.BindAccountView
import com.cymeto.suqianbus.utils.ToastUtil

/**
 * 绑定帐号M层辅助类
 */
class BindAccountPresenter : BasePresenter<BindAccountView>() {

    /**
     * Created in init, so it is non-null after construction; calls still go through ?.
     */
    var bindAccountModel: BindAccountModel? = null

    init {
        bindAccountModel = BindAccountModel()
    }

    fun bindPersonCard(personIdCardNumber: String, personAccount: String, personPassword: String) {
        bindAccountModel?.bindPersonCard(personIdCardNumber, personAccount, personPassword, object : HttpCallBack<BindPersonCardResponse> {
            override fun success(t: BindPersonCardResponse) {
                // If no view is attached, mView is null and the result is dropped.
                mView?.bindSuccess(t)
            }

            override fun failure(code: String, msg: String) {
                ToastUtil.showShor(msg)
            }

        })
    }

}
