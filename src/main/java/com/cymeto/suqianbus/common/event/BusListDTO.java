package com.cymeto.suqianbus.common.event;

/**
 * 线路列表应答的内容：data 为线路 JSON 数组文本
 */
public class BusListDTO {

    /**
     * null when the key is absent. Validate it with JSONUtils.isBadJson before parsing the array.
     */
    private String data;

    public String getData() {
        return data;
    }
}
