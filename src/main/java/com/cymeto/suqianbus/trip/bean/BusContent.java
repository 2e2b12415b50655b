/*
 * One line in a line-picker list. Only the selection flag can be changed after the object is
 * built.
 */
package com.cymeto.suqianbus.trip.bean;

/**
 * 线路选择列表中的一条线路
 */
public class BusContent {

    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Toggled by the picker. The id and name stay as loaded.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
