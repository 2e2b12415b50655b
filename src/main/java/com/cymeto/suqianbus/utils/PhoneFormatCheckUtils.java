/*
 * Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9; null is
 * rejected.
 */
package com.cymeto.suqianbus.utils;

import java.util.regex.Pattern;

/**
 * 手机号格式校验
 */
public class PhoneFormatCheckUtils {
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneLegal(String str) {
        return str != null && CHINA_PHONE.matcher(str).matches();
    }
}
