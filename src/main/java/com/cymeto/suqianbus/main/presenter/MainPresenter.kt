/*
 * Presenter for the main screen, which forwards three requests to MainModel. Polling success is
 * ignored. Polling failures either tell the view about a login on another phone or show a toast.
 * The user statistics call sends the location and ignores both outcomes. The QR code request hands
 * its response to the view on success and ignores failure.
 */
package com.cymeto.suqianbus.main.presenter

import com.amap.api.location.AMapLocation
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.main.bean.OrCodeResponse
import com.cymeto.suqianbus.main.model.MainModel
import com.cymeto.suqianbus.main.view.MainView
import com.cymeto.suqianbus.utils.ToastUtil

/**
 * mainM层辅助代理
 */
class MainPresenter : BasePresenter<MainView>() {

    var mainModel: MainModel? = null

    init {
        mainModel = MainModel()
    }

    /**
     * 向服务器轮询信息，code 为 "203" 时表示帐号已在其他手机登录。
     */
    fun pollingInfoToServer() {
        mainModel?.pollingInfoToServer(object : HttpCallBack<BaseResponse<*>> {
            override fun success(t: BaseResponse<*>) {

            }

            // Failure codes other than "203" only show the message as a toast.
            override fun failure(code: String, msg: String) {
                if ("203" == code) {
                    mView?.otherPhoneLoginNow(msg)
                } else {
                    ToastUtil.showShor(msg)
                }
            }

        })

    }

    /**
     * 统计用户数量
     *
     * @param aMapLocation 经纬度信息
     */
    fun statisticsUserNumber(aMapLocation: AMapLocation) {
        // Reports the location and ignores both success and failure.
        mainModel?.statisticsUserNumber(aMapLocation, object : HttpCallBack<BaseResponse<*>> {
            override fun success(t: BaseResponse<*>) {
            }

            override fun failure(code: String, msg: String) {
            }

        })
    }

    /**
     * 获取二维码
     */
    fun requestOrCode() {
        mainModel?.requestOrCode(object : HttpCallBack<OrCodeResponse> {
            override fun success(t: OrCodeResponse) {
                // Skipped if the view has been detached.
                mView?.requestOrcodeSuccess(t)
            }

            // QR code failures give no feedback.
            override fun failure(code: String, msg: String) {
            }
        })
    }
}
