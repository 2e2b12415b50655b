/*
 * Holds a parsed advert price reply: a shared head plus content whose data array lists Care
 * entries, each with a display place and a price.
 */
package com.cymeto.suqianbus.bean;

import org.litepal.crud.LitePalSupport;

public class AdverteResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public class Content {
        public Care[] data;
    }

    /**
     * Extends LitePalSupport, so each entry can also be saved through LitePal's database support.
     */
    public class Care extends LitePalSupport {

        public int show_place;
        public float price;

        public int getShow_place() {
            return show_place;
        }

        public void setShow_place(int show_place) {
            this.show_place = show_place;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }
    }

}
