/*
 * Shows nearby stations as markers on a 2D AMap map and keeps the camera following the user's
 * location. onCreateView sets up the map, its zoom and the location style. Stations arrive through
 * setmNearStations, which redraws at once if the map exists; otherwise onCreateView draws them
 * when it runs. drawMark records each added marker in mMarkers, so the next draw can remove it
 * before adding the new set, and onDestroy forwards to the MapView.
 */
package com.cymeto.suqianbus.trip.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.trip.bean.NearStation;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德
 */
public class NearAMapFragment extends Fragment {

    public MainActivity mMainActivity;
    public MapView mMapView;
    public AMap mAMap;

    /**
     * setmNearStations stores the caller's list reference here, and drawMark reads it on every
     * redraw.
     */
    public List<NearStation> mNearStations = new ArrayList<>();
    /**
     * Holds the markers currently on the map, so each drawMark removes exactly the set added by
     * the previous one.
     */
    public List<Marker> mMarkers = new ArrayList<>();

    public static NearAMapFragment newInstance() {
        return new NearAMapFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_near_map, container, false);


        mMapView = view.findViewById(R.id.fnm_mv_map);
        mAMap = mMapView.getMap();

        // The camera is first moved to a fixed point at zoom 11. The zoomTo(18) update below
        // changes only the zoom level, so that point stays the target until location following
        // moves the camera.
        LatLng latLng = new LatLng(27.738936, 112.019498);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11.0f));

        // 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态
        mMapView.onCreate(savedInstanceState);

        // The map is fetched again after mMapView.onCreate has run, and later calls use this
        // reference.
        mAMap = mMapView.getMap();
        // 缩放到18级
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(18.0f));

        // 设置缩放图标不显示
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        // Draws stations only if setmNearStations supplied them before the view existed; later
        // updates draw through the setter.
        if (mNearStations.size() != 0) {
            drawMark();
        }

        // 定位图标样式
        MyLocationStyle myLocationStyle = new MyLocationStyle()
                .myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location))
                .strokeColor(Color.parseColor("#552A8FFF")).radiusFillColor(Color.parseColor("#552A8FFF"));
        mAMap.setMyLocationStyle(myLocationStyle);
        // With LOCATION_TYPE_FOLLOW in the style above, enabling the location layer makes the
        // camera track the user's position.
        mAMap.setMyLocationEnabled(true);

        return view;
    }

    /**
     * Removes old markers, converts each station's GPS coordinates to the map's system and adds
     * a marker for each.
     */
    public void drawMark() {
        if (mNearStations != null) {
            for (Marker marker : mMarkers)
                marker.remove();
        }

        mMarkers.clear();

        List<MarkerOptions> overlayOptionsList = new ArrayList<>();
        for (NearStation nearStation : mNearStations) {
            CoordinateConverter converter = new CoordinateConverter(mMainActivity);
            converter.from(CoordinateConverter.CoordType.GPS);
            // The latitude and longitude strings are parsed as doubles and passed latitude first.
            // The converter is told they are GPS coordinates, and convert() returns them in the
            // map's coordinate system.
            DPoint gpsPoint = new DPoint(Double.parseDouble(nearStation.getLat()), Double.parseDouble(nearStation.getLng()));
            try {
                converter.coord(gpsPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DPoint converted = null;
            LatLng latLng = null;
            try {
                converted = converter.convert();
                latLng = new LatLng(converted.getLatitude(), converted.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The anchor (0.5, 1) puts the bottom-centre of the icon on the station, so the pin's
            // tip marks the point.
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f).position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_map_station)));

            // Each marker is added to the map and kept in mMarkers, so the next draw removes it.
            overlayOptionsList.add(markerOptions);
            mMarkers.add(mAMap.addMarker(markerOptions));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * Redraws only when mAMap exists; before onCreateView the list is just stored and drawn later.
     */
    public void setmNearStations(List<NearStation> mNearStations) {
        this.mNearStations = mNearStations;
        if (mAMap != null)
            drawMark();
    }
}
