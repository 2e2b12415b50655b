/*
 * Presenter for the personal centre screen that passes requests to PersonCenterModel and reports
 * results to PersonCenterView. getUserInfo receives an already parsed Userinfo and hands it to
 * setUserInfo. updateSign sends the four editable profile fields in one call and, on success, only
 * signals updateSuccess, leaving any refresh to the view.
 */
package com.cymeto.suqianbus.me.presenters

import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.response.Userinfo
import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.me.models.PersonCenterModel
import com.cymeto.suqianbus.me.view.PersonCenterView
import org.json.JSONObject

class PersonCenterPressenter : BasePresenter<PersonCenterView>() {

    /**
     * Model层
     */
    var personModel: PersonCenterModel? = PersonCenterModel()

    //获取个人信息
    fun getUserInfo(json_param: JSONObject) {

        personModel?.getUserInfo(json_param, object : HttpCallBack<Userinfo> {

            override fun success(t: Userinfo) {
                // The qualified this@PersonCenterPressenter reaches the presenter's getMView from
                // inside the anonymous callback object.
                this@PersonCenterPressenter.getMView()?.setUserInfo(t)
            }

            override fun failure(code: String, msg: String) {

            }

        })

    }


    /*更改用户签名*/
    fun updateSign(userSignContent: String, nickName: String, userBirthdaystr: String, trueNamestring: String) {
        /**
         * 此处进行修改签名的操作
         */
        personModel?.updateUserSign(
            userSignContent,
            nickName,
            userBirthdaystr,
            trueNamestring,
            object : HttpCallBack<BaseResponse<*>> {
                // The response body is not passed on; the view only learns that the update
                // succeeded.
                override fun success(t: BaseResponse<*>) {
                    /**
                     * 修改成功直接调用刷新接口
                     */
                    getMView()?.updateSuccess()
                }

                override fun failure(code: String, msg: String) {

                }
            })

    }


}
