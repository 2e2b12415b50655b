/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.Text: a text label.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    String text;
    LatLng position;

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
