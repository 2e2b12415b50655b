/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.UiSettings: the gesture
 * switches of a map.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean zoomGestures = true;
    private boolean overlookingGestures = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGestures;
    }
}
