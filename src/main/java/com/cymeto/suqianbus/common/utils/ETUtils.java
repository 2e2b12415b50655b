/*
 * One helper caps an EditText's length by installing a LengthFilter in place of any filters the
 * field had.
 */
package com.cymeto.suqianbus.common.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 输入框的小工具
 */
public class ETUtils {

    /**
     * 限制输入的最大长度
     */
    public static void setEtFilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
