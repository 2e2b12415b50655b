/*
 * Draws one bus route plan from AMap route search onto a 2D AMap. addToMap adds start and end
 * markers, then walks each step, adding a grey walking line and a blue riding line with a marker
 * at the boarding stop. Every marker and line is kept in a list so removeFromMap can take them all
 * off again. Each coordinate drawn also goes into mPoints, which zoomToSpan uses to fit the whole
 * plan on screen, so zoomToSpan only works after addToMap.
 */
package com.cymeto.suqianbus.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.cymeto.suqianbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画出一条公交方案：起终点、上车站标记，步行段（灰色）与乘车段（蓝色）的折线
 */
public class BusRouteOverlay {
    private final Context mContext;
    private final AMap mAMap;
    private final BusPath mBusPath;
    private final LatLonPoint mStart;
    private final LatLonPoint mTarget;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    /**
     * Every position drawn, whether marker or line vertex, gathered as the bounds for zoomToSpan
     * and emptied by removeFromMap.
     */
    private final List<LatLng> mPoints = new ArrayList<>();

    public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint target) {
        mContext = context;
        mAMap = amap;
        mBusPath = path;
        mStart = start;
        mTarget = target;
    }

    /**
     * Each call adds a fresh set of markers and lines to the tracked lists. Nothing here clears
     * them first, so removeFromMap is what takes the earlier set off.
     */
    public void addToMap() {
        addMarker(mStart, "起点", R.mipmap.icon_route_start);
        addMarker(mTarget, "终点", R.mipmap.icon_route_end);
        for (BusStep step : mBusPath.getSteps()) {
            RouteBusWalkItem walk = step.getWalk();
            // Walking legs of zero distance are skipped. This avoids a line for steps where the
            // ride starts at the spot already reached.
            if (walk != null && walk.getDistance() > 0) {
                List<LatLng> walkPoints = new ArrayList<>();
                for (WalkStep walkStep : walk.getSteps()) {
                    walkPoints.addAll(toLatLngs(walkStep.getPolyline()));
                }
                // If no walk sub-step carries a polyline, a straight segment from the walk's
                // origin to its destination stands in. listOf returns an empty list when either
                // end is null, and addLine then draws nothing.
                if (walkPoints.isEmpty()) {
                    walkPoints.addAll(toLatLngs(listOf(walk.getOrigin(), walk.getDestination())));
                }
                addLine(walkPoints, Color.GRAY);
            }
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                BusStationItem on = line.getDepartureBusStation();
                if (on != null) {
                    addMarker(on.getLatLonPoint(), on.getBusStationName(), R.mipmap.icon_station);
                }
                List<LatLng> linePoints = toLatLngs(line.getPolyline());
                // Without a route polyline, the ride is drawn through its stops in order: the
                // boarding stop, each pass station, then the arrival stop. This needs both end
                // stations; with either missing, addLine gets no points and skips the line.
                if (linePoints.isEmpty() && on != null && line.getArrivalBusStation() != null) {
                    List<LatLonPoint> stops = new ArrayList<>();
                    stops.add(on.getLatLonPoint());
                    for (BusStationItem pass : line.getPassStations()) {
                        stops.add(pass.getLatLonPoint());
                    }
                    stops.add(line.getArrivalBusStation().getLatLonPoint());
                    linePoints = toLatLngs(stops);
                }
                addLine(linePoints, Color.parseColor("#2A8FFF"));
            }
        }
    }

    /**
     * Markers and polylines are removed from the map before the lists are cleared, and mPoints is
     * emptied too, so a later zoomToSpan does nothing until addToMap runs again.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mMarkers.clear();
        mPolylines.clear();
        mPoints.clear();
    }

    /**
     * 把整条方案移入视野
     */
    public void zoomToSpan() {
        // Returning early avoids building bounds from no points, for instance when nothing has
        // been drawn yet.
        if (mPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mPoints) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        // The fitting box is 320 dp on each side converted to pixels, with 50 px padding. On a
        // density-3 screen that is 960×960 px.
        int size = Math.round(320 * mContext.getResources().getDisplayMetrics().density);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, size, size, 50));
    }

    private void addMarker(LatLonPoint point, String title, int icon) {
        if (point == null) {
            return;
        }
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        mPoints.add(latLng);
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(latLng).title(title)
                .icon(BitmapDescriptorFactory.fromResource(icon))));
    }

    private void addLine(List<LatLng> points, int color) {
        // A polyline needs at least two vertices. Shorter lists add neither a line nor points for
        // zoomToSpan.
        if (points.size() < 2) {
            return;
        }
        mPoints.addAll(points);
        mPolylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(12)));
    }

    private static List<LatLonPoint> listOf(LatLonPoint a, LatLonPoint b) {
        List<LatLonPoint> list = new ArrayList<>();
        if (a != null && b != null) {
            list.add(a);
            list.add(b);
        }
        return list;
    }

    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint p : points) {
                list.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        return list;
    }
}
