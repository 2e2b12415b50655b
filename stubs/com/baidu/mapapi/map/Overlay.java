/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.Overlay: something drawn
 * on a BaiduMap; the stand-in map keeps it in its list until it is removed or the map is cleared.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private static int next;

    final String id = "overlay_" + (++next);
    BaiduMap map;
    Bundle extraInfo;
    int zIndex;
    boolean visible = true;

    public String getId() {
        return id;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
