/*
 * Callbacks for an IBaseView: bindSuccess receives a RealNameBandingResponse, and
 * requestVerfySuccess receives a MessageResponse.
 */
package com.cymeto.suqianbus.main.view

import com.cymeto.suqianbus.common.mvpbase.IBaseView
import com.cymeto.suqianbus.main.bean.MessageResponse
import com.cymeto.suqianbus.main.bean.RealNameBandingResponse

interface BindRealNameView : IBaseView {

    fun bindSuccess(t: RealNameBandingResponse)

    fun requestVerfySuccess(t: MessageResponse)
}
