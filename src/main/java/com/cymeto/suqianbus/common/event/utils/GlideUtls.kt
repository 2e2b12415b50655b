/*
 * Declares a class whose companion object has no members.
 */
package com.cymeto.suqianbus.common.event.utils

class GlideUtls {

    companion object {
    }

}
