/*
 * Debounces taps process-wide: one shared timestamp makes any call within 1000 ms of the last
 * accepted call return true.
 */
package com.cymeto.suqianbus.common.utils

/**
 * 各种控件的双击事件处理封装
 *
 */
class OnClickHelper {

    companion object {

        /*** 双击间隔时间不得小于 */
        private const val FAST_CLICK_DELAY_TIME = 1000

        private  var lastClickTime: Long = 0

        fun isFastClick(): Boolean {
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                return true
            }
            // Only accepted taps reset it, so taps at 0, 600 and 1100 ms give false, true, false.
            lastClickTime = System.currentTimeMillis()
            return false
        }

    }

}
