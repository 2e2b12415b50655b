package com.cymeto.suqianbus.trip.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cymeto.suqianbus.SuqianApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网络地址与运营商：更新下载时据此选择移动线路
 */
public class QueryHelper {

    /**
     * 本机当前使用的 IPv4 地址（非回环），没有时返回空串
     */
    public static String getNetIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 地址所属网络的运营商名称（如“中国移动”）；本机地址取手机当前接入的运营商，查不到时返回空串
     */
    public static String queryIP(String ip) {
        if (ip == null || ip.isEmpty()) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) SuqianApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
