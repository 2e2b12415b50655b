/*
 * Reads the UMENG_CHANNEL value from the app's manifest meta-data and checks it for channel
 * markers. getChannelName returns an empty string whenever the application info, its meta-data or
 * the entry is missing, or the package lookup throws. The two checks read the name again on every
 * call, using the application context.
 */
package com.cymeto.suqianbus.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.cymeto.suqianbus.SuqianApplication

class ChannelNameUtils {
    companion object {
        /**
         * 获得渠道信息
         */
        fun getChannelName(context: Context): String {
            var channelName = ""
            try {
                val applicationInfo = context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    val channel = applicationInfo.metaData.getString("UMENG_CHANNEL")
                    // A null or empty entry gives "". channelName is still "" here, so the elvis
                    // fallback yields the same empty string.
                    return if (TextUtils.isEmpty(channel)) {
                        ""
                    } else channel ?: channelName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return ""
        }

        fun isPeiXianBus(): Boolean {
            val context = SuqianApplication.getContext()
            val channleName = getChannelName(context)
            // Case-sensitive substring test, so a channel such as "peixian_store" counts, while
            // "PeiXian" does not.
            return !TextUtils.isEmpty(channleName) && channleName.contains("peixian")
        }

        fun isKanKanBus(): Boolean {
            val context = SuqianApplication.getContext()
            val channleName = getChannelName(context)
            return !TextUtils.isEmpty(channleName) && channleName.contains("kankan")
        }
    }

}
