/*
 * Holds one ad placement's configuration as plain String fields with getters and setters, so each
 * value is passed in and out as text, including the on/off switch.
 */
package com.cymeto.suqianbus.main.bean;

/**
 * 广告展示位置与开关配置
 */
public class AdConfigContent {
    private String id; //广告id
    private String show_place; // 广告展示位置
    private String show_place_name; // 广告展示位置名称
    /**
     * Kept as a String rather than a boolean, so callers compare its text; the class sets no
     * default, and it stays null until setIs_open runs.
     */
    private String is_open; //开关
    private String is_open_name; //开关名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShow_place() {
        return show_place;
    }

    public void setShow_place(String show_place) {
        this.show_place = show_place;
    }

    public String getShow_place_name() {
        return show_place_name;
    }

    public void setShow_place_name(String show_place_name) {
        this.show_place_name = show_place_name;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getIs_open_name() {
        return is_open_name;
    }

    public void setIs_open_name(String is_open_name) {
        this.is_open_name = is_open_name;
    }
}
