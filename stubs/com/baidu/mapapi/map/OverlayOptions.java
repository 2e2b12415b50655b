/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.OverlayOptions: what
 * BaiduMap.addOverlay turns into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
