/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.TextOptions.
 */
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int bgColor, fontColor = 0xFF000000, fontSize = 12, zIndex;
    private Typeface typeface;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Background colour, font colour, font size and typeface are dropped here, unlike the SDK,
     * whose Text keeps these settings.
     */
    @Override
    Overlay createOverlay() {
        Text t = new Text();
        t.text = text;
        t.position = position;
        t.zIndex = zIndex;
        return t;
    }
}
