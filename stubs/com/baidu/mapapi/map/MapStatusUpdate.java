/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.MapStatusUpdate: a change
 * of the map status, applied by BaiduMap.setMapStatus / animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width, height;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus apply(MapStatus now) {
        if (bounds != null) {
            if (bounds.northeast == null) {
                return now;
            }
            float z = width > 0 && height > 0 ? Projection.zoomToFit(bounds, width, height) : now.zoom;
            return new MapStatus(bounds.getCenter(), z);
        }
        return new MapStatus(target != null ? target : now.target, zoom != null ? BaiduMap.clampZoom(zoom) : now.zoom);
    }
}
