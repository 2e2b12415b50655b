/*
 * Callbacks a personal centre screen receives: loaded user details and a signal that an update
 * succeeded.
 */
package com.cymeto.suqianbus.me.view

import com.cymeto.suqianbus.common.https.response.Userinfo

/**
 * @Description: 个人中心
 */
interface PersonCenterView {

    fun setUserInfo(t: Userinfo)
    fun updateSuccess()


}
