/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.Projection: screen pixels
 * to points and back, by Web Mercator at the map's zoom (256 << zoom pixels around the world),
 * with the map status target in the middle of the MapView.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng p) {
        MapStatus s = map.getMapStatus();
        double world = world(s.zoom);
        double x = map.width() / 2.0 + (x(p.longitude) - x(s.target.longitude)) * world;
        double y = map.height() / 2.0 + (y(p.latitude) - y(s.target.latitude)) * world;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point p) {
        MapStatus s = map.getMapStatus();
        double world = world(s.zoom);
        double x = x(s.target.longitude) + (p.x - map.width() / 2.0) / world;
        double y = y(s.target.latitude) + (p.y - map.height() / 2.0) / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    private static double world(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    /** The zoom at which the bounds fill width x height pixels. */
    static float zoomToFit(LatLngBounds b, int width, int height) {
        double spanX = (b.northeast.longitude - b.southwest.longitude) / 360;
        double spanY = Math.abs(y(b.southwest.latitude) - y(b.northeast.latitude));
        double zx = spanX > 0 ? Math.log(width / (256 * spanX)) / Math.log(2) : BaiduMap.MAX_ZOOM;
        double zy = spanY > 0 ? Math.log(height / (256 * spanY)) / Math.log(2) : BaiduMap.MAX_ZOOM;
        return BaiduMap.clampZoom((float) Math.min(zx, zy));
    }
}
