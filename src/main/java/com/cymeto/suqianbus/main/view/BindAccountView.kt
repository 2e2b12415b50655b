/*
 * Contract for a view that receives a successful account-binding response.
 */
package com.cymeto.suqianbus.main.view

import com.cymeto.suqianbus.main.bean.BindPersonCardResponse

interface BindAccountView {

    fun bindSuccess(t: BindPersonCardResponse)

}
