/*
 * Connects the login-related view to LoginModel: each method hands its input to the model with a
 * callback that turns the result into a call on the attached ILoginView. getMView() may return
 * null, so view calls are skipped when no view is attached. requestUserInfo also shows failures as
 * a toast through the application context, which does not depend on a view being attached.
 */
package com.cymeto.suqianbus.me.presenters

import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.me.models.LoginModel
import com.cymeto.suqianbus.me.view.ILoginView
import com.cymeto.suqianbus.utils.ToastUtil
import org.json.JSONObject

class LoginPresenter : BasePresenter<ILoginView>() {

    var loginModel: LoginModel? = LoginModel()

    fun requestLogin(mPhoneNumber: String, mLoginPassword: String) {
        loginModel?.requestLogin(mPhoneNumber, mLoginPassword, object : HttpCallBack<BaseResponse<*>> {
            override fun success(t: BaseResponse<*>) {

            }

            override fun failure(code: String, msg: String) {

            }

        })
    }

    /*修改密码*/
    fun updatePassword(json_param: JSONObject) {
        loginModel?.updatePassword(json_param, object : HttpCallBack<BaseResponse<*>> {

            override fun success(t: BaseResponse<*>) {
                // The message shown after a password change is taken from the response head's
                // describle field.
                getMView()?.updateSuccess(t.head.describle)
            }

            override fun failure(code: String, msg: String) {
                /**
                 * 此处需要解析 失败的原因
                 */
                getMView()?.updateFail(msg)
            }
        })
    }

    /*请求个人信息*/
    fun requestUserInfo(json_param: JSONObject) {
        loginModel?.requestUserInfo(json_param, object : HttpCallBack<BaseResponse<*>> {

            override fun success(t: BaseResponse<*>) {
                getMView()?.successUserInfo(t)
            }

            override fun failure(code: String, msg: String) {
                ToastUtil.show(SuqianApplication.getContext(), msg)

                // successFailInfo is the failure path here and receives the server's message text.
                getMView()?.successFailInfo(msg)
            }

        })

    }


}
