/*
 * Text formatters for route screens: durations, distances and an HTML font-colour wrapper.
 */
package com.cymeto.suqianbus.route.utils;

/**
 * 路线展示的文字工具
 */
public class AMapUtil {

    /**
     * 秒数转为“X小时Y分钟”/“Y分钟”
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Leftover seconds are dropped: 3725 gives "1小时2分钟".
            return second / 3600 + "小时" + (second % 3600) / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * 给文字加上 html 颜色
     */
    public static String colorFont(String src, String color) {
        return "<font color=\"" + color + "\">" + src + "</font>";
    }

    /**
     * 米数转为“X公里”/“Y米”
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // The Chinese locale keeps the dot as the decimal mark. For example, 2340 metres gives
            // "2.3公里".
            return String.format(java.util.Locale.CHINA, "%.1f公里", lenMeter / 1000f);
        }
        return lenMeter + "米";
    }
}
