/*
 * View callbacks: otherPhoneLoginNow gets a message string, and requestOrcodeSuccess gets an
 * OrCodeResponse.
 */
package com.cymeto.suqianbus.main.view

import com.cymeto.suqianbus.main.bean.OrCodeResponse

interface MainView {

    fun otherPhoneLoginNow(msg: String)

    fun requestOrcodeSuccess(orCodeResponse: OrCodeResponse)
}
