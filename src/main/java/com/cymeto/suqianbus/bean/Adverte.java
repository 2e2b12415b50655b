/*
 * LitePal model for an advert cached on the device. LitePal manages id as the local row key, while
 * adverte_id is a separate value and the only field with a setter. The remaining fields are filled
 * when LitePal loads a row.
 */
package com.cymeto.suqianbus.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 广告（本地缓存）
 */
public class Adverte extends LitePalSupport {

    private long id;
    private long adverte_id;
    private String title;
    private String image_path;
    private String url;
    private int show_place;

    public long getId() {
        return id;
    }

    public long getAdverte_id() {
        return adverte_id;
    }

    public void setAdverte_id(long adverte_id) {
        this.adverte_id = adverte_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getUrl() {
        return url;
    }

    public int getShow_place() {
        return show_place;
    }
}
