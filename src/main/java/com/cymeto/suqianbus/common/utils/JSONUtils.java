/*
 * One check, isBadJson, which returns false only when Gson parses the text to an object or an
 * array.
 */
package com.cymeto.suqianbus.common.utils;

import com.google.gson.JsonParser;

/**
 * JSON 文本校验
 */
public class JSONUtils {

    /**
     * 不是合法的 JSON 对象或数组时返回 true
     */
    public static boolean isBadJson(String json) {
        if (json == null) {
            return true;
        }
        try {
            com.google.gson.JsonElement element = JsonParser.parseString(json);
            // Scalars such as 42 or a JSON null also count as bad; parse errors fall into the
            // catch and give true.
            return !element.isJsonObject() && !element.isJsonArray();
        } catch (Exception e) {
            return true;
        }
    }
}
