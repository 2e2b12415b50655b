/*
 * Shows a 2D AMap map in one of two modes, picked by the "is_show_bus_line" boolean extra. Without
 * it, the activity asks the server for stations near a given position. It draws them as markers
 * that stay in step with a ViewPager and its row of dot buttons, and it queries again whenever the
 * camera settles outside the area last drawn. With it, the user picks bus lines in a drawer list.
 * busSelectedCanvas then walks the chosen lines by currentIndex, getting each line's anchor
 * points, its polyline and its stations from the presenter. After the last line it asks for live
 * vehicle positions and keeps refreshing them through the application handler. Markers, the
 * selected-line list, the collected end stations and mLatLngBounds are shared by both paths.
 */
package com.cymeto.suqianbus.trip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.constants.NumberConstants;
import com.cymeto.suqianbus.common.event.SelectBusEvent;
import com.cymeto.suqianbus.common.https.RxManager;
import com.cymeto.suqianbus.common.mvpbase.BaseActivity;
import com.cymeto.suqianbus.main.bean.BusLocation;
import com.cymeto.suqianbus.main.bean.BusLocationInfo;
import com.cymeto.suqianbus.main.bean.BusLocationResponse;
import com.cymeto.suqianbus.trip.adapter.BusListAdapter;
import com.cymeto.suqianbus.trip.bean.BusContent;
import com.cymeto.suqianbus.trip.bean.BusLineAchorPoint;
import com.cymeto.suqianbus.trip.bean.BusStation;
import com.cymeto.suqianbus.trip.bean.NearStation;
import com.cymeto.suqianbus.trip.prestener.INearBusLineMapPrenster;
import com.cymeto.suqianbus.trip.view.INearBusLineMapView;
import com.cymeto.suqianbus.trip.widget.NearPagerAdapter;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 地图页面
 */
public class NearAmapActivity extends BaseActivity<INearBusLineMapView, INearBusLineMapPrenster> implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, ViewPager.OnPageChangeListener, INearBusLineMapView, LocationSource {

    /**
     * Set in initView from getApplication(); requestNear does nothing while it is still null.
     */
    public SuqianApplication application;

    public MapView mMapView;
    public AMap mAMap;
    private ImageButton mBack; //返回按钮

    private ViewPager mViewPager; // 显示附近站点的viewpager
    private Button mSelectedBt;
    private LinearLayout mPointList;// ViewPager 底下的导航点的列表

    /**
     * NearPagerAdapter is built around this same list object, so clearing and refilling it and
     * then calling notifyDataSetChanged is how the pages are updated.
     */
    public List<NearStation> mNearStations = new ArrayList<>();// 附近站点信息
    /**
     * Filled in the same order as mNearStations, so a ViewPager page index, a marker index and a
     * dot-button index all refer to the same station.
     */
    public List<Marker> mMarkers = new ArrayList<>();  // 用于移除地图上的显示的站点
    /**
     * Collects every bus-line station marker that setBusStation adds; they leave the map through
     * mAMap.clear() in onClick.
     */
    public List<Marker> BUS_LINE_MARKS = new ArrayList<>();
    public NearPagerAdapter mNearPagerAdapter;
    /**
     * The area most recently drawn. drawMark, setBusStation and drawBusCurrentLocation overwrite
     * it, and the camera listener compares the camera target against it to decide whether to query
     * nearby stations again.
     */
    private LatLngBounds mLatLngBounds;
    /**
     * Registered in initView and unregistered in onDestroy when it is non-null.
     */
    LocationReceiver mLocationReceiver;
    /**
     * The latest fix delivered by LocationReceiver; the init_location button uses it only when its
     * error code reports success.
     */
    AMapLocation mAMapLocation;
    private MyLocationStyle myLocationStyle;
    private INearBusLineMapPrenster mPrenster;
    /**
     * Read from the same intent extra as isShowBusLine, but inside initData, where it controls the
     * station toggle and the drawer button.
     */
    private boolean isShowBusLine1;


    OnLocationChangedListener onLocationChangedListener = null;//用于接收定位结果

    boolean isShowBusStation = true;//控制是否显示站点
    boolean isShowCarLocation = true;//控制是否显示实时位置
    boolean isShowBusLine = false;//是否是显示公交线路页面
    /**
     * Holds the last station of each line drawn so far, one entry per setBusStation call; it is
     * the argument passed to requestBusLocation.
     */
    ArrayList<BusStation> stationArrrayList = new ArrayList<>();//获取站点集合

    /**
     * Stations already given a marker across all lines, so a stop shared by several lines is drawn
     * only once, as judged by contains().
     */
    Vector<BusStation> busStationVector= new Vector<>();//保存站点集合

    @Override
    public int getLayoutId() {
        return R.layout.activity_near_amap;
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
        if (mLocationReceiver != null) {
            unregisterReceiver(mLocationReceiver);
        }
        super.onDestroy();
    }


    /**
     * Repeating refresh of vehicle positions. Each run requests locations for the collected end
     * stations, removes any pending copy of itself, and reposts itself with a delay that depends
     * on how many lines are selected.
     */
    Runnable delayReuqestBusLocation = new Runnable() {
        @Override
        public void run() {
            try {
                if (SuqianApplication.mHandler != null) {
                    Log.e("bus_location", "时间到了，重新刷新公交位置");
                    mPrenster.requestBusLocation(stationArrrayList);
                    SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
                    // More than one selected line reposts with TIME_1_MINUTE and exactly one with
                    // NUMBER_CONSTANTS_5000. With no line selected it does not repost, so the
                    // refresh stops.
                    if(busContentSelcts.size() > 1){
                        SuqianApplication.mHandler.postDelayed(delayReuqestBusLocation, NumberConstants.StaticParams.getTIME_1_MINUTE());
                    }else if(busContentSelcts.size() == 1){
                        SuqianApplication.mHandler.postDelayed(delayReuqestBusLocation, NumberConstants.StaticParams.getNUMBER_CONSTANTS_5000());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Vehicle markers from the latest location response; drawBusCurrentLocation removes each one
     * from the map before adding new ones.
     */
    public Vector<Marker> BUS_LOCATION_MARKS = new Vector<>();

    /**
     * LocationSource callback: stores the listener the map hands over for location results;
     * deactivate keeps nothing to release.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
    }

    /**
     * Position in busContentSelcts of the next line to draw. It is reset to 0 before each redraw
     * and advanced after each line succeeds or fails.
     */
    int currentIndex = 0;
    /**
     * Lines the user has selected, kept in selection order. It is filled by lineopeation and
     * EveryBusSelect and emptied on deselect-all or a new search.
     */
    final ArrayList<BusContent> busContentSelcts = new ArrayList<>();
    @Override
    public void deactivate() {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_show_bus_station_btn:
                 busStationVector.clear();
                 stationArrrayList.clear();
                // Once this is false, setBusStation only records end stations and draws no station
                // markers.
                isShowBusStation = !isShowBusStation;
                isShowBusStationLi.setSelected(isShowBusStation);
                showBusStatoinTv.setText(isShowBusStation ?  "隐藏站点" : "显示站点");
                currentIndex = 0;
                mAMap.clear();
                busSelectedCanvas();
                break;

            case R.id.show_car_ll:
                busStationVector.clear();
                stationArrrayList.clear();
                isShowCarLocation = !isShowCarLocation;
                showCarLl.setSelected(isShowCarLocation);

                mAMap.clear();
                // Stops the pending vehicle refresh. busSelectedCanvas posts it again only if
                // vehicles are now shown.
                SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
                currentIndex = 0;
                showCarTv.setText(isShowCarLocation ?  "隐藏车辆" : "显示车辆");
                busSelectedCanvas();
                break;
            case R.id.ana_ib_back:
                finish();
                break;
            case R.id.is_show_bus_line:
                mDrawlayout.openDrawer(findViewById(R.id.draw_layout_id));
                break;
            case R.id.selected_line_tv:
                 currentIndex = 0;
                 mAMap.clear();
                 // Cleared so the end stations are collected again for the lines now selected,
                 // without entries left from an earlier pass, and the stations are drawn again.
                 stationArrrayList.clear();
                 busStationVector.clear();
                 busSelectedCanvas();
                break;
            case R.id.all_select_rl:
                EveryBusSelect();
                break;
            case R.id.init_location:
                // A point is moved to only for a successful fix. Bounds built from one point with
                // 10 px padding centre the camera on that point.
                if (mAMapLocation != null && mAMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mAMap.setMyLocationStyle(myLocationStyle);
                    double lng = mAMapLocation.getLongitude();
                    double lat = mAMapLocation.getLatitude();
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(new LatLng(lat, lng));
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
                }
                break;
        }
    }

    /**
     * Keeps the map and the dots in step with the page. It shows the info window of the marker
     * with the same index, greys the previously blue dot and marks this one blue. An index with no
     * marker or dot throws, and the exception is only logged.
     */
    @Override
    public void onPageSelected(int i) {
        try {

            Marker nearMarker = mMarkers.get(i);
            startJumpAnimation(nearMarker);

            if (mSelectedBt != null) {
                mSelectedBt.setBackgroundResource(R.mipmap.icon_point_gray);
            }
            Button selectedBt = (Button) mPointList.getChildAt(i);
            selectedBt.setBackgroundResource(R.mipmap.icon_point_blue);
            mSelectedBt = selectedBt;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Posts the position as lat/lng JSON through the app's Retrofit interface. On a success code
     * it replaces the station list, redraws the markers, resets the pager to page 0 and rebuilds
     * one dot per station. Any other code empties all three.
     */
    public void requestNear(final double lat, final double lng) {
        if (isShowBusLine) {
            // 显示公交线路时不查询附近站点
            return;
        }
        // A coordinate of exactly 0 is taken as no position, as with missing intent extras, so no
        // request is sent.
        if (lat == 0 || lng == 0) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            JSONObject param = new JSONObject();
            param.put(getString(R.string.json_lat), lat);
            param.put(getString(R.string.json_lng), lng);
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_get_nearby_station), param);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_nearby_station) + "......" + e.getMessage());
        }

        if(application == null){
            return;
        }

        if(application.getApiInterface() == null){
            return;
        }
        application.getApiInterface().getBusCall(jsonObject.toString()).enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                if(response.body() != null){
                    int result = 0;
                    // The success code sits in head.result for the channel that isKanKanBus
                    // reports and in head.result_code otherwise; either one is compared with the
                    // result_200 integer resource.
                    if (ChannelNameUtils.Companion.isKanKanBus()) {
                        result = response.body().head.result;
                    } else {
                        result = response.body().head.result_code;
                    }
                    if (result == getResources().getInteger(R.integer.result_200)) {
                        mNearStations.clear();
                        String data = response.body().content.data;

                        // content.data is a JSON array string, and each element is mapped to one
                        // NearStation by Gson.
                        for (JsonElement jsonNearStation : new JsonParser().parse(data).getAsJsonArray()) {
                            NearStation ns = new Gson().fromJson(jsonNearStation, new TypeToken<NearStation>() {
                            }.getType());
                            mNearStations.add(ns);
                        }
                        drawMark();

                        // Old dots are removed before new ones are added. Without this, each
                        // response would append another full row of dots.
                        mPointList.removeAllViews();
                        mNearPagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(0);
                        //初始化viewpager导航点
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point_gray);
                        // Every dot is sized to the grey point bitmap and has a 6 px left margin;
                        // only the first starts blue and is remembered in mSelectedBt for
                        // onPageSelected.
                        for (int i = 0; i < mNearStations.size(); i++) {
                            Button bt = new Button(NearAmapActivity.this);
                            RelativeLayout.LayoutParams nearParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                            nearParams.setMargins(6, 0, 0, 0);
                            bt.setLayoutParams(nearParams);
                            if (i == 0) {
                                bt.setBackgroundResource(R.mipmap.icon_point_blue);
                                mSelectedBt = bt;
                            } else {
                                bt.setBackgroundResource(R.mipmap.icon_point_gray);
                            }
                            mPointList.addView(bt);
                        }
                    } else {
                        //清除之前附近站点信息
                        if (!Utils.isListEmpty(mMarkers)) {
                            // A non-success result clears the markers, pages and dots together, so
                            // the map and the pager never show stations from an earlier position.
                            for (Marker marker : mMarkers) {
                                marker.remove();
                            }
                        }
                        mMarkers.clear();
                        mNearStations.clear();
                        mNearPagerAdapter.notifyDataSetChanged();
                        mPointList.removeAllViews();
                    }
                }
            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                Log.i(getString(R.string.turam_tag), getString(R.string.method_get_nearby_station) + "......" + t.getMessage());
            }
        });
    }

    /**
     * Replaces all nearby-station markers. It removes the old ones, adds one marker per station in
     * list order, shows the first station's info window and stores the bounds of all points in
     * mLatLngBounds.
     */
    public void drawMark() {

        if (mNearStations != null) {
            for (Marker marker : mMarkers) {
                marker.remove();
            }
        }
        mMarkers.clear();

        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        for (int i = 0; i < mNearStations.size(); i++) {
            NearStation nearStation = mNearStations.get(i);

            com.amap.api.location.CoordinateConverter converter = new com.amap.api.location.CoordinateConverter(this);
            // Station coordinates are treated as GPS (WGS-84) and converted into the map's
            // coordinate system before use. In the bus-line path, setBusStation uses the
            // getLat_abc/getLon_abc fields directly instead.
            converter.from(com.amap.api.location.CoordinateConverter.CoordType.GPS);

            LatLng latLng = null;
            DPoint gpsCoord = new DPoint(Double.parseDouble(nearStation.getLat()), Double.parseDouble(nearStation.getLng()));
            try {
                converter.coord(gpsCoord);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.amap.api.location.DPoint desCoord = converter.convert();
                 latLng = new LatLng(desCoord.getLatitude(), desCoord.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every marker position is added to the bounds, so the bounds cover all nearby
            // stations. The camera listener later uses them to tell when the view has left this
            // area.
            boundsBuilder.include(latLng);
            MarkerOptions markerOption = new MarkerOptions()
                    .title(nearStation.getName())
                    .anchor(0.5f, 1)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_station)));
            Marker marker = mAMap.addMarker(markerOption);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setDuration(1000);
            // Only the first station's info window is opened, which matches page 0 selected by the
            // caller.
            if (i == 0) {
                startJumpAnimation(marker);
            }

            mMarkers.add(marker);

        }
        mLatLngBounds = boundsBuilder.build();
    }

    /**
     * A tap on a nearby-station marker turns the ViewPager to the matching page by comparing
     * marker ids; markers of other kinds match no page. The info window is then shown for
     * whichever marker was tapped.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        for (int i = 0; i < mMarkers.size(); i++) {
            Marker marker1 = mMarkers.get(i);
            if (marker.getId().equals(marker1.getId())) {
                mViewPager.setCurrentItem(i);
                Log.d("onMarkerClick", "onMarkerClick: 点击附近站点");
            }
        }
        startJumpAnimation(marker);
        // Returning true tells the map the click has been handled here.
        return true;
    }

    /**
     * 显示marker的信息窗口
     *
     * @param marker
     */
    public void startJumpAnimation(Marker marker) {

        // Opens the marker's info window, whose view comes from getInfoWindow. Any exception from
        // the projection or the marker is caught and logged.
        try {

            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = marker.getPosition();
            Point point = mAMap.getProjection().toScreenLocation(latLng);
            point.y -= dip2px(NearAmapActivity.this, 125);
            LatLng target = mAMap.getProjection()
                    .fromScreenLocation(point);

            marker.showInfoWindow();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Rounds dp to whole pixels: with a density of 3.0, 125 dp gives 125 × 3.0 + 0.5 = 375.5,
     * which truncates to 375.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the whole info window from layout_info and shows only the title text before the first
     * "-". "Name-extra" shows "Name", and a title with no "-" is shown in full.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.layout_info, null);
        TextView titleTV = view.findViewById(R.id.li_tv_title);
        titleTV.setText(marker.getTitle().split("-")[0]);
        return view;
    }

    /**
     * getInfoWindow always returns a view, so these default-frame contents are not needed.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * Map setup: the MapView must receive onCreate with the saved state before getMap. The
     * marker-click and info-window callbacks are routed to this activity, and the location layer
     * uses a custom icon and colours.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMapView = findViewById(R.id.ana_mv_map);
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        mAMap.setOnMarkerClickListener(this);
        mAMap.setInfoWindowAdapter(this);


        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//只定位一次
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location));

        myLocationStyle.strokeColor(Color.parseColor("#552A8FFF"));
        myLocationStyle.radiusFillColor(Color.parseColor("#552A8FFF"));

        // The style is applied before the location layer is enabled, so the first fix already uses
        // the custom icon and colours.
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);

        mAMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮

        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //我们的可视化范围已经超出的了周边的站点的一个范围了，那么我们就需要重新将数据进行一个刷新操作
                if (mLatLngBounds == null || !mLatLngBounds.contains(cameraPosition.target)) {
                    // Queries again only when the camera settles outside the last drawn area or
                    // nothing has been drawn yet; in bus-line mode requestNear returns at once.
                    requestNear(cameraPosition.target.latitude, cameraPosition.target.longitude);
                }

            }
        });

    }

    /**
     * Registers the receiver for the location and refresh actions and wires the ViewPager to the
     * shared station list. It then either shows the station and vehicle toggles for bus-line mode
     * or starts a nearby query from the lat/lng extras.
     */
    @Override
    public void initView() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_location));
        filter.addAction(getString(R.string.action_refresh));
        mLocationReceiver = new LocationReceiver();
        registerReceiver(mLocationReceiver, filter);
        application = (SuqianApplication) getApplication();

        mBack = findViewById(R.id.ana_ib_back);
        mBack.setOnClickListener(this);
        //初始化viewpager
        mViewPager = findViewById(R.id.ana_vp_item);
        mPointList = findViewById(R.id.ana_ll_point);
        mNearPagerAdapter = new NearPagerAdapter(this, mNearStations);
        mViewPager.setAdapter(mNearPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(this);

        findViewById(R.id.ana_ib_back).setOnClickListener(this);
        findViewById(R.id.init_location).setOnClickListener(this);
        mPointList = findViewById(R.id.ana_ll_point);

        //控制是否显示附近站点信息
        Intent intent = getIntent();
        // In bus-line mode no nearby query is sent here, and later requestNear calls return at
        // once.
        isShowBusLine = intent.getBooleanExtra("is_show_bus_line", false);
        if (isShowBusLine) {
           findViewById(R.id.is_show_bus_station_ll).setVisibility(View.VISIBLE);

            isShowBusStationLi = findViewById(R.id.is_show_bus_station_btn);
            isShowBusStationLi.setOnClickListener(this);
            isShowBusStationLi.setSelected(true);

            showBusStatoinTv = findViewById(R.id.show_station_tv);
            showCarLl = findViewById(R.id.show_car_ll);
            showCarTv = findViewById(R.id.show_car_tv);
            showCarLl.setOnClickListener(this);
            showCarLl.setSelected(true);
        } else {
            if (intent != null) {
                // The position comes in as double extras; a missing one defaults to 0 and
                // requestNear ignores it.
                double lat = intent.getDoubleExtra(getString(R.string.json_lat), 0);
                double lng = intent.getDoubleExtra(getString(R.string.json_lng), 0);
                requestNear(lat, lng);
            }
        }
    }

    /**
     * Keeps a typed reference to the presenter, because the other methods call its bus-specific
     * requests through mPrenster.
     */
    @Override
    public INearBusLineMapPrenster initPresenter() {
        SuqianApplication.setCurrentAcitivty(this);
        mPrenster = new INearBusLineMapPrenster();
        return mPrenster;
    }


    private AutoCompleteTextView inputBusEt;


    private LinearLayout isShowBusStationLi;//是否显示站点
    private TextView showBusStatoinTv;
    private LinearLayout showCarLl;//是否显示实时公交
    private TextView showCarTv;

    private DrawerLayout mDrawlayout; //抽屉控件

    /**
     * inputBusEt and mDrawlayout are only assigned in initData, so this method must run after it.
     */
    @Override
    public void addListener() {

        findViewById(R.id.all_select_rl).setOnClickListener(this);//全选按钮
        findViewById(R.id.bottom_select_ll).setOnClickListener(this);//底部的选定公交线路
        inputBusEt.addTextChangedListener(new InputTextWatchListener());//根据输入进行一个实时的匹配
        mDrawlayout.addDrawerListener(new DrawLayoutListener());

    }

    /**
     * 获得站点信息,并且绘制
     *
     * @param stationArrayList
     * @param busContent
     */
    @Override
    public void setBusStation(ArrayList<BusStation> stationArrayList, BusContent busContent) {
        // The last station of each line is saved before the visibility check, so
        // requestBusLocation still gets every line's end station while stations are hidden. An
        // empty list would throw here.
        stationArrrayList.add(stationArrayList.get(stationArrayList.size() - 1));//保存每条线路的最后一个站点

        if (!isShowBusStation) { //不显示站点，直接返回不显示
            return;
        }

        LatLngBounds.Builder latLngBounds = LatLngBounds.builder();
        for (int i = 0; i < stationArrayList.size(); i++) {

            BusStation busStation = stationArrayList.get(i);

            // Skipping stations already drawn for an earlier line avoids a second marker on a
            // shared stop.
            if(busStationVector.contains(busStation)){  //已绘制过的站点跳过
                continue;
            }

            LatLng latLng = null;
            // A station whose plain lat or lon field parses to 0 has no usable position and is
            // skipped. Stations that pass are placed with getLat_abc/getLon_abc.
            if (Float.parseFloat(busStation.getLat()) == 0 || Float.parseFloat(busStation.getLon()) == 0) {
                //没有坐标的站点跳过
                continue;
            } else {
                busStationVector.add(busStation);
                latLng = new LatLng(Double.parseDouble(busStation.getLat_abc()), Double.parseDouble(busStation.getLon_abc()));
                latLngBounds.include(latLng);
            }
            // The title joins line and station names. Line "8" at station "A" gives "8路：A", while
            // a line name already containing "路" gets only ":" after it.
            String title = busContent.getName().contains("路") ? busContent.getName() + ":" : busContent.getName() + "路：";
            title += busStation.getName();

            MarkerOptions markerOption = new MarkerOptions()
                    .title(title)
                    .anchor(0.5f, 1)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_station)));
            Marker marker = mAMap.addMarker(markerOption);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setDuration(1000);
            // Only the first station in the list (index 0) opens its info window; if it was
            // skipped as a duplicate or for having no coordinates, no window is opened.
            if (i == 0) {
                startJumpAnimation(marker);
            }
            BUS_LINE_MARKS.add(marker);
        }

        // After this, mLatLngBounds covers only the stations newly drawn for this line.
        mLatLngBounds = latLngBounds.build();
    }

    /**
     * A line whose anchor points could not be loaded is skipped by moving to the next index, so
     * one failure does not stop the chain.
     */
    @Override
    public void setBusLineFail(BusContent busContent) {
        currentIndex++;
        busSelectedCanvas();
    }

    /**
     * 获得实时公交车的位置，并且进行绘制
     *
     * @param busLocationResponse
     */
    @Override
    public void drawBusCurrentLocation(BusLocationResponse busLocationResponse) {

        // The item list is read before the visibility check, so the response must carry content
        // and items either way.
        final List<BusLocation> items = busLocationResponse.getContent().getItems();
        if (!isShowCarLocation) {
            return;
        }

        final Observable observable = Observable.create(new ObservableOnSubscribe<BusLocation>() {
            @Override
            public void subscribe(ObservableEmitter<BusLocation> e) throws Exception {
                /**
                 *删除车辆标识
                 */
                for (int i = 0; i < BUS_LOCATION_MARKS.size(); i++) {
                    Marker marker = BUS_LOCATION_MARKS.get(i);
                    if (marker != null) {
                        marker.remove();
                    }
                }
                /**
                 * 添加车的位置，并且获得他们的最小，最大范围
                 */
                LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

                // Each item is one line's response holding its vehicle list; every vehicle becomes
                // a marker titled with its getVcode() value, centred on its position and given
                // zIndex 100.
                for (int i = 0; i < items.size(); i++) {
                    BusLocation busLocation = items.get(i);
                    List<BusLocationInfo> veh = busLocation.getVeh();
                    for (int j = 0; j < veh.size(); j++) {
                        BusLocationInfo busLocationInfo = veh.get(j);
                        LatLng latLng = new LatLng(Double.parseDouble(busLocationInfo.getLat()), Double.parseDouble(busLocationInfo.getLon()));
                        latLngBounds.include(latLng);
                        MarkerOptions carLocationMarkerOptions = new MarkerOptions()
                                .title(busLocationInfo.getVcode())
                                .anchor(0.5f, 0.5f)
                                .position(latLng)
                                .zIndex(100)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.busmap)));

                        // Checked again per vehicle, so marker adding stops if the flag is
                        // switched off while this loop runs.
                        if (isShowCarLocation == true) {
                            Marker marker = mAMap.addMarker(carLocationMarkerOptions);
                            BUS_LOCATION_MARKS.add(marker);
                        }

                    }

                    // Rebuilt after each line with every vehicle seen so far, so mLatLngBounds
                    // ends up covering all vehicles.
                    mLatLngBounds = latLngBounds.build();

                    e.onNext(busLocation);
                    e.onComplete();
                    // Waits 50 ms after each line, blocking whichever thread RxManager runs this
                    // subscription on.
                    SystemClock.sleep(50);
                }

            }
        });

        RxManager.Companion.getInstance().subscribe(observable, new Consumer<BusLocation>() {
            @Override
            public void accept(BusLocation busLocation) throws Exception {

            }
        });

    }

    private TextView textIsSelectAllTV;
    @Override
    public void initData() {
        RecyclerView recyclerView = findViewById(R.id.bus_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        busListAdapter = new BusListAdapter(R.layout.item_bus_content, new ArrayList<BusContent>());
        recyclerView.setAdapter(busListAdapter);
        mPrenster.getEveryBusLine();

        mDrawlayout = findViewById(R.id.anb_layout);
        mDrawlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        textIsSelectAllTV = findViewById(R.id.text_is_select_all);

        //控制是否显示点击公交线路显示的站点
        Intent intent = getIntent();
        isShowBusLine1 = intent.getBooleanExtra("is_show_bus_line", false);
        if (isShowBusLine1) {

            findViewById(R.id.is_show_bus_station_ll).setVisibility(View.VISIBLE);
            isShowBusStationLi = findViewById(R.id.is_show_bus_station_btn);
            isShowBusStationLi.setOnClickListener(this);
            isShowBusStationLi.setSelected(true);

            findViewById(R.id.is_show_bus_line).setVisibility(View.VISIBLE);
            findViewById(R.id.is_show_bus_line).setOnClickListener(this);
        }

        inputBusEt = findViewById(R.id.input_bus_et);
        findViewById(R.id.selected_line_tv).setOnClickListener(this);
    }

    private BusListAdapter busListAdapter;
    ArrayList<BusContent> allBusList = new ArrayList<>();
    @Override
    public void setBusList(ArrayList<BusContent> list) {
        allBusList.clear();
        allBusList.addAll(list);
        busListAdapter.setNewData(list);
    }

    /**
     * Converts the line's anchor points into map coordinates and draws the polyline. The consumer
     * then requests this line's stations, advances currentIndex and calls busSelectedCanvas for
     * the next line.
     */
    @Override
    public void setBusLineSuccess(final ArrayList<BusLineAchorPoint> busPointListSet, final BusContent busContent) {
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                ArrayList<LatLng> latLngs = new ArrayList<>();
                for (BusLineAchorPoint busLineAchorPoint : busPointListSet) {
                    LatLng latLng = new LatLng(Double.parseDouble(busLineAchorPoint.getLat_abc()), Double.parseDouble(busLineAchorPoint.getLon_abc()));
                    latLngs.add(latLng);
                }
                drawLine(latLngs,busContent);
                e.onNext(new Object());
                e.onComplete();
            }
        });
        RxManager.Companion.getInstance().subscribe(observable, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Stations are requested only after the polyline is drawn, and their markers
                // arrive later through setBusStation.
                mPrenster.pullBusStation(busContent);//获得站点信息
                currentIndex++;
                busSelectedCanvas();
            }
        });
    }

    /**
     * 绘制线路
     *
     * @param latLngs
     */
    private void drawLine(ArrayList<LatLng> latLngs, BusContent busContent) {

        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.line_bg);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        textureList.add(bitmapDescriptor);
        textureList.add(bitmapDescriptor);
        textureList.add(bitmapDescriptor);

        PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngs).width(10).color(0xFF00FF00);
        mAMap.addPolyline(polylineOptions);
    }

    /**
     * 公交线路选定，关闭公交线路页面，并且绘制
     */
    private void busSelectedCanvas() {

        // Walks the selected lines one at a time. While currentIndex is below the count it fetches
        // the line at that index. Once it equals the count it requests vehicle positions and
        // starts the refresh. With three lines, indices 0, 1 and 2 fetch lines and index 3 starts
        // the vehicles.
        mDrawlayout.closeDrawer(findViewById(R.id.draw_layout_id));

        if (Utils.isListEmpty(busContentSelcts) == false && busContentSelcts.size() > currentIndex) {
            BusContent busContent = busContentSelcts.get(currentIndex);
            mPrenster.getBusLineAnchorPoint(busContent);
        } else if (!Utils.isListEmpty(busContentSelcts) && busContentSelcts.size() >= currentIndex) {
            if (isShowCarLocation == false) {
                return;
            }
            mPrenster.requestBusLocation(stationArrrayList);
            SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
            // The first repost uses NUMBER_CONSTANTS_5000. After that, delayReuqestBusLocation
            // picks the interval from the number of selected lines.
            SuqianApplication.mHandler.postDelayed(delayReuqestBusLocation, NumberConstants.StaticParams.getNUMBER_CONSTANTS_5000());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(BusLocationResponse busLocationResponse) {

    }

    /**
     * A SelectBusEvent carries a line whose select flag has already been toggled; it is handled on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SelectBusEvent busEvent) {
        lineopeation(busEvent.getBusContent());
    }

    /**
     * 单独某一个公交线路的操作
     * @param busContent
     */
    private void lineopeation(BusContent busContent) {

        // A selected line is appended; a deselected one is removed if present. The order of
        // busContentSelcts is the order in which lines will be drawn.
        if (busContent.isSelect()) {
            busContentSelcts.add(busContent);
        } else if (busContentSelcts.contains(busContent)) {
            busContentSelcts.remove(busContent);
        }

    }

    /**
     * 查询公交线路的名称
     *
     * @param inputContent
     */
    public void getSearchBus(final String inputContent) {

        // Filters the full line list by substring match on the name. An empty full list gives an
        // empty result, and the adapter shows the filtered list.
        Observable observable = Observable.create(new ObservableOnSubscribe<ArrayList<BusContent>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<BusContent>> e) throws Exception {
                ArrayList<BusContent> list = new ArrayList<>();

                if (!Utils.isListEmpty(allBusList)) {
                    for (BusContent busContent : allBusList) {
                        String name = busContent.getName();
                        if (name.contains(inputContent) == true) {
                            list.add(busContent);
                        }
                    }
                }

                e.onNext(list);
                e.onComplete();
            }
        });

        RxManager.Companion.getInstance().subscribe(observable, new Consumer<ArrayList<BusContent>>() {
            @Override
            public void accept(ArrayList<BusContent> busContents) throws Exception {
                busListAdapter.setNewData(busContents);
            }
        });

    }

    /**
     * 清空所有线路的选中状态，为再一次重新选中做准备
     */
    public void clearLine() {

        // Resets every shown line's select flag and the select-all state. The consumer then
        // restores the "全选" label and refreshes the list.
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {

                List<BusContent> list = busListAdapter.getData();
                if (!Utils.isListEmpty(list)) {
                    isSelectedAll = false;
                    for (BusContent busContent : list) {
                        busContent.setSelect(isSelectedAll);
                    }
                }
                e.onNext(new Object());
                e.onComplete();
            }

        });

        RxManager.Companion.getInstance().subscribe(observable, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                textIsSelectAllTV.setText("全选");
                busListAdapter.notifyDataSetChanged();

            }
        });


    }

    boolean isSelectedAll = false;

    /**
     * 全选或者反全选操作
     */
    private void EveryBusSelect() {

        // Toggles select-all over the lines currently shown. Selecting adds every line not yet
        // selected to busContentSelcts; deselecting clears it in the consumer. With an empty list
        // the state is left unchanged.
        Observable observable = Observable.create(new ObservableOnSubscribe<List<BusContent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BusContent>> e) throws Exception {

                if (busListAdapter == null) {
                    return;
                }

                List<BusContent> list = busListAdapter.getData();
                if (Utils.isListEmpty(list) == false) {
                    isSelectedAll = !isSelectedAll;
                    for (BusContent busContent : list) {
                        busContent.setSelect(isSelectedAll);
                        if (isSelectedAll == true && busContentSelcts.contains(busContent) == false) {
                            busContentSelcts.add(busContent);
                        }

                    }
                }
                e.onNext(list);
                e.onComplete();
            }

        });

        RxManager.Companion.getInstance().subscribe(observable, new Consumer<List<BusContent>>() {
            @Override
            public void accept(List<BusContent> busContents) throws Exception {
                busListAdapter.setNewData(busContents);
                if (isSelectedAll == true) {
                    textIsSelectAllTV.setText("取消");
                } else {
                    // Clearing here drops every selected line, including lines picked one by one
                    // before.
                    busContentSelcts.clear();
                    textIsSelectAllTV.setText("全选");
                }
            }
        });

    }

    /**
     * 抽屉开关监听
     */
    private class DrawLayoutListener implements DrawerLayout.DrawerListener {


        /**
         * Hides the soft keyboard whenever the drawer closes; the other drawer events are ignored.
         */
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {


        }

        @Override
        public void onDrawerClosed(View drawerView) {
            hideInput();
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }


    /**
     * 对输入进行一个实时搜索
     */
    private class InputTextWatchListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * An empty query shows all lines again. Any other query drops every selection and flag
         * first, so lines hidden by the filter cannot stay selected.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String busNumber = s.toString().trim();
            if (TextUtils.isEmpty(busNumber)) {
                busListAdapter.setNewData(allBusList);
            } else {
                busContentSelcts.clear();
                clearLine();
                getSearchBus(busNumber);
            }
        }
    }


    /**
     * Keeps the last location delivered with the action_location broadcast, read from the
     * args_data extra; action_refresh is received but not acted on.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(getString(R.string.action_location))) {
                mAMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
            } else if (intent.getAction().equals(getString(R.string.action_refresh))) {

            }
        }
    }

}
