/*
 * Shows nearby stations on a Baidu map, fits the camera around them and displays the user's
 * position with a compass heading. onCreate sets privacy consent, initialises the SDK and creates
 * the LocationClient before calling super. onCreateView configures the map, starts the client in
 * bd09ll coordinates and starts the orientation sensor. The sensor writes mCurrentX, and
 * MyLocationListener reads it on each fix, so the shown direction updates only when a new fix
 * arrives. setmNearStations and drawMark replace the station overlays, and onDestroy stops the
 * layer, the sensor, the client and the MapView.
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

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.route.bdmap.MyOrientationListener;
import com.cymeto.suqianbus.trip.bean.NearStation;

import java.util.ArrayList;
import java.util.List;

public class NearBMapFragment extends Fragment {

    public MainActivity mMainActivity;

    public MapView mMapView;
    public BaiduMap mBDMap;
    public LocationClient mLocationClient;
    /**
     * Latest heading from the orientation sensor; it is written by the sensor callback and read
     * only when a location fix is pushed to the map.
     */
    public float mCurrentX;
    public MyOrientationListener myOrientationListener;

    public List<NearStation> mNearStations = new ArrayList<>();
    /**
     * Overlays returned by addOverlays, kept so the next drawMark can remove exactly those.
     */
    public List<Overlay> mOverlays = new ArrayList<>();

    public static NearBMapFragment newInstance() {
        return new NearBMapFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mMainActivity = (MainActivity) getActivity();

        // Privacy consent is set before SDKInitializer.initialize, and LocationClient consent is
        // set before the client is constructed.
        SDKInitializer.setAgreePrivacy(getActivity().getApplicationContext(), true);
        SDKInitializer.initialize(mMainActivity.getApplicationContext());

        try {
            SDKInitializer.setAgreePrivacy(getActivity().getApplicationContext(), true);
            LocationClient.setAgreePrivacy(true);
            //初始化位置
            mLocationClient = new LocationClient(mMainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // super.onCreate runs last, after the SDK and the location client are set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_near_bdmap, container, false);

        mMapView = view.findViewById(R.id.fnm_mv_map);
        mMapView.showZoomControls(false);

        mBDMap = mMapView.getMap();

        // Starts at zoom 20, and zoom gestures are turned off below, so only drawMark's bounds
        // update changes the view.
        mBDMap.setMapStatus(MapStatusUpdateFactory.zoomTo(20.0f));

        // 设置地图不可缩放
        mBDMap.getUiSettings().setZoomGesturesEnabled(false);

        // Draws stations only if setmNearStations supplied them before the view was created.
        if (mNearStations.size() != 0) {
            drawMark();
        }

        mBDMap.setMyLocationEnabled(true);

        //自定义设置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//是否打开GPS
        // Fixes come in bd09ll, so MyLocationListener passes their latitude and longitude to the
        // map unchanged. Station points are GPS and are converted in drawMark.
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
        //把自定义的option定义给定位的客户端
        mLocationClient.setLocOption(option);
        //注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        //开启定位客户端
        mLocationClient.start();

        //初始化方向传感器
        myOrientationListener = new MyOrientationListener(mMainActivity);
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mCurrentX = x;
            }
        });
        // From here on, sensor callbacks update mCurrentX until onDestroy calls stop.
        myOrientationListener.start();

        //自定义图标样式
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true,
                BitmapDescriptorFactory.fromResource(R.mipmap.icon_location), Color.parseColor("#552A8FFF"), Color.parseColor("#552A8FFF")
        );
        mBDMap.setMyLocationConfiguration(configuration);

        return view;
    }

    @Override
    public void onDestroy() {
        // Teardown turns off the location layer, stops the sensor and then the location client,
        // and calls mMapView.onDestroy last, after the map is no longer used.
        super.onDestroy();
        //在onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理

        //关闭定位图层
        mBDMap.setMyLocationEnabled(false);
        //关闭方向传感器
        myOrientationListener.stop();
        //关闭定位
        mLocationClient.stop();
        mMapView.onDestroy();
    }

    /**
     * Redraws only once mBDMap exists; before onCreateView the list is only stored.
     */
    public void setmNearStations(List<NearStation> mNearStations) {
        this.mNearStations = mNearStations;
        if (mBDMap != null)
            drawMark();
    }

    private void drawMark() {
        if (mNearStations != null) {
            for (Overlay overlay : mOverlays)
                overlay.remove();
        }

        // Old overlays are removed even when the new list is empty, so none stays on the map.
        mOverlays.clear();

        // Each converted station point is added to this builder, so the final bounds cover every
        // marker drawn in this pass.
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        List<OverlayOptions> overlayOptionsList = new ArrayList<>();

        for (NearStation nearStation : mNearStations) {
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            // Latitude and longitude strings are parsed and given to the converter as GPS
            // coordinates, and convert() returns the point in Baidu coordinates used for both the
            // marker and the bounds.
            converter.coord(new LatLng(Float.parseFloat(nearStation.getLat()), Float.parseFloat(nearStation.getLng())));
            LatLng latLng = converter.convert();

            b.include(latLng);

            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_map_station)));
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.drop);

            overlayOptionsList.add(markerOptions);
        }

        // All markers are added in one call, and the Overlay objects it returns are kept for
        // removal on the next draw.
        mOverlays.addAll(mBDMap.addOverlays(overlayOptionsList));

        // Fits the collected bounds into the map view's current width and height in pixels and
        // animates the camera there.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(b.build(), mMapView.getWidth(), mMapView.getHeight());
        mBDMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Turns each location fix into MyLocationData for the map's location layer, combining the
     * fix's radius and position with the latest sensor heading.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //获取位置信息
            if (bdLocation != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())//定位精度
                        .direction(mCurrentX)//方向信息，顺时针
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                mBDMap.setMyLocationData(locData);
            }
        }
    }
}
