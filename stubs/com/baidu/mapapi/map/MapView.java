/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) class map.MapView: a plain view
 * (the real one renders tiles natively) holding one BaiduMap with its overlays and status.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only stores the flag, unlike the SDK, which hides or shows the zoom buttons.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** A tap on a marker (within 24 dp of its point, the top-most first) goes to the marker click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker hit = map.markerAt(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
            if (hit != null) {
                map.markerClicked(hit);
            }
        }
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
