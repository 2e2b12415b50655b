/*
 * Shows a Baidu map in one of two modes, picked by the "is_show_bus_line" intent extra. In nearby
 * mode, the launch coordinates and every finished map move that leaves the current bounds go to
 * requestNear. Its response refills mNearStations, redraws the station markers and rebuilds the
 * pager and dot indicator; page changes and marker taps then keep marker, page and dot in step by
 * shared index. In line mode, the lines in busContentSelcts are drawn one at a time: currentIndex
 * passes through presenter callbacks that draw each line's polyline and stations. After the last
 * line, vehicle positions are polled on the application handler. Baidu's LocationClient feeds the
 * location layer, and a broadcast carrying an AMap location feeds the recenter button.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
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
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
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
import com.cymeto.suqianbus.route.bdmap.MyOrientationListener;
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
 * 最近车站
 */
public class NearBmapActivity extends BaseActivity<INearBusLineMapView, INearBusLineMapPrenster> implements View.OnClickListener,
        BaiduMap.OnMarkerClickListener, ViewPager.OnPageChangeListener, INearBusLineMapView {

    /**
     * Assigned in initView from getApplication; requestNear sends its request only when this and
     * its API interface are non-null.
     */
    public SuqianApplication application;
    // 定位相关声明
    public LocationClient mLocationClient;
    // MapView 是地图主控件
    public MapView mMapView;
    // 百度地图地图
    public BaiduMap mBDMap;
    /**
     * Registered in initView; onDestroy unregisters it only when non-null.
     */
    LocationReceiver mLocationReceiver;
    /**
     * Latest AMap location taken from the action_location broadcast; it stays null until the first
     * broadcast, and the recenter button uses it only when its error code is LOCATION_SUCCESS.
     */
    AMapLocation mAMapLocation;
    // 附近站点
    public List<NearStation> mNearStations = new ArrayList<>();
    /**
     * Kept index-aligned with mNearStations, because drawMark adds one marker per station in list
     * order; onPageSelected and onMarkerClick rely on this to map a page number to a marker and
     * back.
     */
    public List<Marker> mMarkers = new ArrayList<>();
    /**
     * Station markers added by setBusStation in line mode; they are cleared from the map by
     * mBDMap.clear() rather than through this list.
     */
    public List<Marker> BUS_LINE_MARKS = new ArrayList<>();
    // 页面管理器
    public NearPagerAdapter mNearPagerAdapter;
    // 标点控件容器
    private LinearLayout mPointList;
    // 返回
    private ImageButton mBack;
    // 页面切换
    private ViewPager mViewPager;

    /**
     * Dot currently shown blue; onPageSelected turns it gray before highlighting the new one.
     */
    private Button mSelectedBt;

    /**
     * Created in initPresenter; the polling runnable and busSelectedCanvas call it directly.
     */
    private INearBusLineMapPrenster mPrenster;

    // 当前所在位置张地图显示位置
    private LatLng mCurrentPosition;
    // 处理位置向图层坐标变化
    private MyOrientationListener myOrientationListener;
    /**
     * Latest heading from the orientation sensor, copied into each location fix as its direction.
     */
    private float mCurrentX;

    /**
     * Bounds of the last drawn station markers; when a finished map move puts the centre outside
     * them, nearby stations are requested again.
     */
    private LatLngBounds mLatLngBounds;

    private DrawerLayout mDrawlayout;
    private AutoCompleteTextView inputBusEt;
    /**
     * When false, setBusStation still records each line's terminal station for polling but adds no
     * station markers.
     */
    boolean isShowBusStation = true;
    /**
     * When false, busSelectedCanvas ends the line walk without polling and drawBusCurrentLocation
     * returns at once.
     */
    boolean isShowCarLocation = true;
    private BusListAdapter busListAdapter;
    private TextView textIsSelectAllTV;
    /**
     * Re-polls vehicle positions for the stations in stationArrrayList, then reschedules itself.
     * The delay is one minute when more than one line is selected and NUMBER_CONSTANTS_5000 when
     * exactly one is; with none selected it does not repost, so polling stops.
     */
    Runnable delayReuqestBusLocation = new Runnable() {
        @Override
        public void run() {
            try {
                if (SuqianApplication.mHandler != null) {
                    Log.e("bus_location", "时间到了，重新刷新公交位置");
                    mPrenster.requestBusLocation(stationArrrayList);
                    // Removing before posting leaves at most one pending copy of this runnable on
                    // the shared handler.
                    SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
                    if (busContentSelcts.size() > 1) {//如果选择线路大于一个,则一分钟查下一次
                        SuqianApplication.mHandler.postDelayed(delayReuqestBusLocation, NumberConstants.StaticParams.getTIME_1_MINUTE());
                    } else if (busContentSelcts.size() == 1) {//否则5秒查一次
                        SuqianApplication.mHandler.postDelayed(delayReuqestBusLocation, NumberConstants.StaticParams.getNUMBER_CONSTANTS_5000());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    TextView showCarTv;
    /**
     * Read from the intent in initView; while true, requestNear returns at once, so nearby
     * stations never replace the line overlays.
     */
    private boolean isShowBusLine;
    float lastZoom = 0;

    /**
     * Registers this screen as the application's current activity each time it comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    /**
     * Stops the location layer, orientation sensor, location client and map view, and drops any
     * pending poll so the runnable cannot run against a destroyed map.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mBDMap.setMyLocationEnabled(false);
        myOrientationListener.stop();
        mLocationClient.stop();
        mMapView.onDestroy();
        SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
        if (mLocationReceiver != null) {
            unregisterReceiver(mLocationReceiver);
        }
        super.onDestroy();
    }

    /**
     * Replaces the nearby-station markers. It removes the old ones, converts each station from GPS
     * to Baidu coordinates and adds a marker whose extra bundle carries the station name. It then
     * animates the first marker and records the bounds of all points in mLatLngBounds.
     */
    private void drawMark(boolean animation) {
        // Old markers are removed only when mNearStations is non-null, but mMarkers is cleared
        // either way.
        if (mNearStations != null) {
            for (Marker marker : mMarkers) {
                marker.remove();
            }
        }

        mMarkers.clear();

        NearStation nearStation;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < mNearStations.size(); i++) {
            nearStation = mNearStations.get(i);

            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            // The lat and lng strings are parsed as floats; a non-numeric value throws
            // NumberFormatException out of drawMark.
            converter.coord(new LatLng(Float.parseFloat(nearStation.getLat()),
                    Float.parseFloat(nearStation.getLng())));
            LatLng point = converter.convert();
            builder.include(point);
            Bundle temp = new Bundle();
            // startJumpAnimation reads the name back from this key to fill the info window.
            temp.putString(getString(R.string.args_data), nearStation.getName());
            MarkerOptions option = new MarkerOptions()
                    .extraInfo(temp)
                    .anchor(0.5f, 0.5f)
                    .position(point)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_station)));
            option.animateType(MarkerOptions.MarkerAnimateType.none);
            //在地图上添加Marker，并显示
            final Marker marker = (Marker) mBDMap.addOverlay(option);
            // Matches the pager, which requestNear sets to item 0 just before calling drawMark.
            if (i == 0) {
                startJumpAnimation(marker);
            }
            mMarkers.add(marker);
        }

        mLatLngBounds = builder.build();
    }

    /**
     * Dispatches clicks by view id; the redraw cases reset currentIndex, the station dedup vector,
     * the terminal-station list and all overlays before restarting busSelectedCanvas, so each line
     * is drawn again from the first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.anb_ib_back://后退
                finish();
                break;
            case R.id.init_location://初始化定位
                // Index 1 of the converted pair is used as latitude and index 0 as longitude,
                // because gaoDeToBaidu takes longitude first and its result is read in the same
                // order.
                if (mAMapLocation != null && mAMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    double[] baiDuPoint = Utils.gaoDeToBaidu(mAMapLocation.getLongitude(), mAMapLocation.getLatitude());
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(baiDuPoint[1], baiDuPoint[0]));
                    mBDMap.animateMapStatus(mapStatusUpdate);
                }
                break;
            case R.id.is_show_bus_line:
                mDrawlayout.openDrawer(findViewById(R.id.draw_layout_id));
                break;
            // Toggling station visibility clears the whole map, so lines and vehicles are redrawn
            // too, with the new setting applied in setBusStation.
            case R.id.is_show_bus_station_btn:
                isShowBusStation = !isShowBusStation;
                isShowBusStationLi.setSelected(isShowBusStation);
                showBusStatoinTv.setText(isShowBusStation ? "隐藏站点" : "显示站点");
                currentIndex = 0;
                busStationVector.clear();
                stationArrrayList.clear();
                mBDMap.clear();
                busSelectedCanvas();
                break;
            // Toggles selecting every line currently listed in the drawer.
            case R.id.all_select_rl:
                EveryBusSelect();
                break;
            // Draws the current selection from scratch.
            case R.id.selected_line_tv:
                stationArrrayList.clear();
                mBDMap.clear();
                currentIndex = 0;
                busStationVector.clear();
                busSelectedCanvas();
                break;
            // The pending poll is removed before the redraw; with cars hidden, the walk then ends
            // without scheduling a new one.
            case R.id.show_car_ll:
                busStationVector.clear();
                stationArrrayList.clear();
                isShowCarLocation = !isShowCarLocation;
                showCarLl.setSelected(isShowCarLocation);
                showCarTv.setText(isShowCarLocation ? "隐藏车辆" : "显示车辆");
                mBDMap.clear();
                SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
                currentIndex = 0;
                busSelectedCanvas();
                break;
            default:
                break;
        }
    }

    /**
     * Position in busContentSelcts of the next line to draw; each redraw resets it to 0, and both
     * setBusLineSuccess and setBusLineFail advance it by one.
     */
    int currentIndex = 0;
    /**
     * One station per drawn line, the last entry of that line's station list; this list is what
     * requestBusLocation receives.
     */
    ArrayList<BusStation> stationArrrayList = new ArrayList<>();
    /**
     * Stations already marked during the current redraw; setBusStation skips any station contained
     * here, so a stop shared by two lines gets one marker.
     */
    Vector<BusStation> busStationVector = new Vector<>();

    /**
     * Drives the line walk. While currentIndex is inside busContentSelcts, it requests that line's
     * anchor points and returns; the presenter's callback advances the index and calls back in.
     * For example, with two lines: index 0 draws A, index 1 draws B, and at index 2 the walk falls
     * through to polling.
     */
    private void busSelectedCanvas() {
        mDrawlayout.closeDrawer(findViewById(R.id.draw_layout_id));
        if (!Utils.isListEmpty(busContentSelcts) && busContentSelcts.size() > currentIndex) {
            mPrenster.getBusLineAnchorPoint(busContentSelcts.get(currentIndex));
            return;
        }
        if (!isShowCarLocation) {
            return;
        }
        // With no lines selected, nothing is polled.
        if (Utils.isListEmpty(busContentSelcts) || busContentSelcts.size() < currentIndex) {
        } else {
            mPrenster.requestBusLocation(stationArrrayList);
            SuqianApplication.mHandler.removeCallbacks(delayReuqestBusLocation);
            // After one immediate poll, the runnable takes over repeated polling.
            SuqianApplication.mHandler.postDelayed(delayReuqestBusLocation, NumberConstants.StaticParams.getNUMBER_CONSTANTS_5000());
        }
    }

    /**
     * Vehicle markers from the last drawBusCurrentLocation; each call removes these from the map
     * before adding new ones.
     */
    public Vector<Marker> BUS_LOCATION_MARKS = new Vector<Marker>();
    /**
     * Lines chosen for drawing, in selection order; filled by SelectBusEvent and select-all, and
     * emptied by a non-empty search or by deselecting all.
     */
    final ArrayList<BusContent> busContentSelcts = new ArrayList<>();
    /**
     * Tracks the select-all state shown as "全选"/"取消" on textIsSelectAllTV.
     */
    boolean isSelectedAll = false;

    /**
     * Unselects every line in the adapter's current data and resets isSelectedAll, then refreshes
     * the label and list. busContentSelcts is left alone; afterTextChanged clears it before
     * calling this.
     */
    public void clearLine() {
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                List<BusContent> lineList = busListAdapter.getData();
                if (!Utils.isListEmpty(lineList)) {
                    isSelectedAll = false;
                    for (BusContent busContent : lineList) {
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

    /**
     * Flips isSelectedAll and marks every line currently in the adapter to match. When selecting,
     * lines not already present are added to busContentSelcts; when deselecting, the consumer
     * clears busContentSelcts completely. Only the adapter's current items are affected, so after
     * a search only the matching lines get selected.
     */
    private void EveryBusSelect() {
        Observable observable = Observable.create(new ObservableOnSubscribe<List<BusContent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BusContent>> e) throws Exception {
                // With no adapter, nothing is emitted and the consumer never runs, so the label
                // stays unchanged.
                if (busListAdapter == null) {
                    return;
                }
                List<BusContent> lineList = busListAdapter.getData();
                if (!Utils.isListEmpty(lineList)) {
                    isSelectedAll = !isSelectedAll;
                    for (BusContent busContent : lineList) {
                        busContent.setSelect(isSelectedAll);
                        if (isSelectedAll) {
                            if (!busContentSelcts.contains(busContent)) {
                                busContentSelcts.add(busContent);
                            }
                        }
                    }
                }
                e.onNext(lineList);
                e.onComplete();
            }
        });
        RxManager.Companion.getInstance().subscribe(observable, new Consumer<List<BusContent>>() {
            @Override
            public void accept(List<BusContent> busContents) throws Exception {
                busListAdapter.setNewData(busContents);
                if (isSelectedAll) {
                    textIsSelectAllTV.setText("取消");
                } else {
                    busContentSelcts.clear();
                    textIsSelectAllTV.setText("全选");
                }
            }
        });
    }

    /**
     * Uses the page index to pick both the marker and the dot; an index with no matching marker or
     * dot throws into the catch, and the previous highlight may stay.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            startJumpAnimation(mMarkers.get(position));
            if (mSelectedBt != null) {
                mSelectedBt.setBackgroundResource(R.mipmap.icon_point_gray);
            }
            Button selectedPoint = (Button) mPointList.getChildAt(position);
            selectedPoint.setBackgroundResource(R.mipmap.icon_point_blue);

            mSelectedBt = selectedPoint;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 查询指定位置附近的车站
     */
    public void requestNear(final double lat, final double lng) {
        // A coordinate of exactly zero counts as no position, so nothing is requested.
        if (lat == 0 || lng == 0) {
            return;
        }
        if (isShowBusLine) {
            return;
        }
        // The request body is built by JsonUtils from the nearby-station method name and a lat/lng
        // object.
        JSONObject jsonParam = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(getString(R.string.json_lat), lat);
            jsonObject.put(getString(R.string.json_lng), lng);
            jsonParam = JsonUtils.getJsonParam(NearBmapActivity.this, getString(R.string.method_get_nearby_station), jsonObject);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_nearby_station) + "......" + e.getMessage());
        }
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getBusCall(jsonParam.toString())
                    .enqueue(new Callback<RetrofitResponse>() {
                        @Override
                        public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                            if(response.body() != null) {
                                // The result code is read from head.result or head.result_code
                                // depending on the channel, and compared with the result_200
                                // integer resource.
                                int returnCode = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                                if (returnCode == NearBmapActivity.this.getResources().getInteger(R.integer.result_200)) {
                                    // The list is cleared and refilled in place, so the pager
                                    // adapter, which holds this same list instance, sees the new
                                    // stations.
                                    mNearStations.clear();
                                    String jsonData = response.body().content.data;
                                    NearStation nearStation;
                                    // content.data must be a JSON array; each element is turned
                                    // into a NearStation by Gson, in response order.
                                    for (JsonElement bean : new JsonParser().parse(jsonData).getAsJsonArray()) {
                                        nearStation = new Gson().fromJson(bean, new TypeToken<NearStation>() {
                                        }.getType());
                                        mNearStations.add(nearStation);
                                    }

                                    // Pages and markers are rebuilt from the same list in the same
                                    // order, keeping the index alignment that onPageSelected and
                                    // onMarkerClick need.
                                    mNearPagerAdapter.notifyDataSetChanged();

                                    mViewPager.setCurrentItem(0);
                                    drawMark(true);

                                    // One dot is created per station, sized to the gray dot bitmap
                                    // with a 6-pixel left margin; the first is blue and recorded
                                    // as mSelectedBt.
                                    mPointList.removeAllViews();
                                    Bitmap normalBit = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point_gray);
                                    for (int i = 0; i < mNearStations.size(); i++) {
                                        Button point = new Button(NearBmapActivity.this);
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(normalBit.getWidth(), normalBit.getHeight());
                                        lp.setMargins(6, 0, 0, 0);
                                        point.setLayoutParams(lp);
                                        if (i == 0) {
                                            point.setBackgroundResource(R.mipmap.icon_point_blue);

                                            mSelectedBt = point;
                                        } else {
                                            point.setBackgroundResource(R.mipmap.icon_point_gray);
                                        }


                                        mPointList.addView(point);
                                    }
                                } else {
                                    // A non-200 result empties markers, stations, pages and dots,
                                    // so the map shows no nearby stations.
                                    if (!Utils.isListEmpty(mMarkers)) {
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
    }

    /**
     * Shows an info window 50 pixels above the marker, with the label stored in its extra bundle,
     * then bounces the marker. The target is found by moving the marker's screen point 125dp up
     * and projecting back to a LatLng.
     */
    public void startJumpAnimation(Marker marker) {
        // 取出Marker附带的站点名
        Bundle extraInfo = marker.getExtraInfo();
        //构造InfoWindow
        View buttonInfo = getLayoutInflater().inflate(R.layout.layout_info, null, false);

        TextView textView = buttonInfo.findViewById(R.id.li_tv_title);
        textView.setText(extraInfo.getString(getString(R.string.args_data)));
        final InfoWindow infoWindow = new InfoWindow(buttonInfo, marker.getPosition(), -50);
        //使InfoWindow生效
        mBDMap.showInfoWindow(infoWindow);

        LatLng latLng = marker.getPosition();
        Point point = mBDMap.getProjection().toScreenLocation(latLng);
        point.y -= dip2px(NearBmapActivity.this, 125);
        LatLng target1 = mBDMap.getProjection()
                .fromScreenLocation(point);
        Animation animaton = new Transformation(target1);
        // The interpolator rises and returns: input 0 gives 0, 0.25 gives 0.375, 0.5 gives the
        // peak of 0.5, 0.75 gives about 0.067 and 1 gives 0. The marker therefore reaches at most
        // half-way to the target and lands back where it started.
        animaton.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                double v;
                if (input <= 0.5) {
                    double v1 = 0.5 - input;
                    v = 0.5 - 2 * v1 * v1;
                } else {
                    double v1 = (1.5f - input) * (input - 0.5f);
                    v = 0.5 - Math.sqrt(v1);
                }
                return (float) v;
            }
        });
        //动画持续时长
        animaton.setDuration(600L);
        //设置动画
        marker.setAnimation(animaton);
        //开始动画
        marker.startAnimation();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 125dp at density 3.0 gives
     * 375.5, then 375.
     */
    private static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Finds the tapped marker among the nearby markers by id and moves the pager to its index. A
     * page change runs onPageSelected with its own animation; the animation below then runs for
     * every tapped marker. Line and vehicle markers are not in mMarkers, so they only get the info
     * window and bounce. Returning true consumes the tap.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < mMarkers.size(); i++) {
            Marker nearMarker = mMarkers.get(i);
            if (marker.getId().equals(nearMarker.getId())) {
                mViewPager.setCurrentItem(i);
                Log.d("onMarkerClick", "onMarkerClick: 点击附近站点");
            }
        }

        startJumpAnimation(marker);
        return true;
    }

    @Override
    public void initView() {
        // Privacy consent and SDK initialization come before any map or location object is created
        // here.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(getApplicationContext());
        application = (SuqianApplication) getApplication();
        // 返回
        mBack = findViewById(R.id.anb_ib_back);
        mBack.setOnClickListener(this);
        mMapView = findViewById(R.id.anb_mv_map);
        // 初始化地图
        mBDMap = mMapView.getMap();
        // 设置标点监听
        mBDMap.setOnMarkerClickListener(this);
        // 开启定位图层
        mBDMap.setMyLocationEnabled(true);
        try {
            // 定位初始化
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Normal location mode with direction shown, a custom icon, and the same translucent
        // colour for accuracy fill and stroke.
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, BitmapDescriptorFactory.fromResource(R.mipmap.icon_location),
                Color.parseColor("#552A8FFF"), Color.parseColor("#552A8FFF"));
        mBDMap.setMyLocationConfiguration(configuration);
        LocationClientOption option = new LocationClientOption();
        // bd09ll fixes are already Baidu coordinates, so MyLocationListener passes them to the map
        // without conversion.
        option.setCoorType("bd09ll");
        mLocationClient.setLocOption(option);
        // 初始化
        findViewById(R.id.init_location).setOnClickListener(this);
        NearBmapActivity.MyLocationListener myLocationListener = new NearBmapActivity.MyLocationListener();
        // 注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        // 开启定位
        mLocationClient.start();

        //禁用俯视手势
        mBDMap.getUiSettings().setOverlookingGesturesEnabled(false);

        // 方向传感器
        myOrientationListener = new MyOrientationListener(this);
        //通过接口的回调来实现定位方向的
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            //回调
            @Override
            public void onOrientationChanged(float x) {
                // Stored only; it reaches the map with the next location fix.
                mCurrentX = x;
            }
        });
        //通过接口的回调来实现定位方向的
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            //回调
            @Override
            public void onOrientationChanged(float x) {
                mCurrentX = x;
            }
        });
        myOrientationListener.start();

        // Only onMapStatusChangeFinish acts; the start and change callbacks are empty.
        mBDMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // 地图中心移出已加载站点的范围时重新查询附近站点
                if (mLatLngBounds == null || !mLatLngBounds.contains(mapStatus.target)) {
                    // mLatLngBounds is null until markers are first drawn, so the first finished
                    // move always requests.
                    requestNear(mapStatus.target.latitude, mapStatus.target.longitude);
                }
            }

        });

        // Both actions reach LocationReceiver, but only action_location changes state.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(getString(R.string.action_location));
        mIntentFilter.addAction(getString(R.string.action_refresh));
        mLocationReceiver = new LocationReceiver();
        registerReceiver(mLocationReceiver, mIntentFilter);

        // 获取 viewpager
        mViewPager = findViewById(R.id.anb_vp_item);
        // The adapter shares mNearStations, so requestNear's in-place refill plus
        // notifyDataSetChanged updates the pages.
        mNearPagerAdapter = new NearPagerAdapter(this, mNearStations);
        mViewPager.setAdapter(mNearPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(this);
        // 初始化标点容器
        mPointList = findViewById(R.id.anb_ll_point);

        //获取意图对象
        Intent intent = getIntent();
        //如果有公交线路显示线路过来,不显示附近站点
        isShowBusLine = intent.getBooleanExtra("is_show_bus_line", false);
        // The line-mode station and vehicle toggles are wired here; initData repeats the station
        // toggle setup.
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
        }
        if (intent != null && !isShowBusLine) {
            // Extras are read as doubles; if they are absent, both default to 0 and requestNear
            // returns early.
            requestNear(intent.getDoubleExtra(getString(R.string.json_lat), 0), intent.getDoubleExtra(getString(R.string.json_lng), 0));
        }
    }

    /**
     * Creates the presenter, keeps it in mPrenster for direct calls elsewhere in this class, and
     * returns it.
     */
    @Override
    public INearBusLineMapPrenster initPresenter() {
        SuqianApplication.setCurrentAcitivty(this);
        mPrenster = new INearBusLineMapPrenster();
        return mPrenster;
    }

    /**
     * Sets up the drawer and its line list; mDrawlayout, inputBusEt and textIsSelectAllTV are
     * assigned here and used by addListener and the click handlers.
     */
    @Override
    public void initData() {//获取意图对象
        Intent intent = getIntent();
        //如果有公交线路显示线路过来,不显示附近站点
        if (intent.getBooleanExtra("is_show_bus_line", false)) {
            findViewById(R.id.is_show_bus_station_ll).setVisibility(View.VISIBLE);
            isShowBusStationLi = findViewById(R.id.is_show_bus_station_btn);
            isShowBusStationLi.setOnClickListener(this);
            isShowBusStationLi.setSelected(true);
            showBusStatoinTv = findViewById(R.id.show_station_tv);

            findViewById(R.id.is_show_bus_line).setVisibility(View.VISIBLE);
            findViewById(R.id.is_show_bus_line).setOnClickListener(this);
        }


        // The list starts empty; getEveryBusLine's result arrives in setBusList.
        RecyclerView busListRv = findViewById(R.id.bus_list_rv);
        busListRv.setLayoutManager(new LinearLayoutManager(this));
        busListAdapter = new BusListAdapter(R.layout.item_bus_content, new ArrayList<BusContent>());
        busListRv.setAdapter(busListAdapter);
        mPrenster.getEveryBusLine();

        //抽屉布局，锁定为关闭
        mDrawlayout = findViewById(R.id.anb_layout);
        // Locked closed so the user cannot swipe it open; openDrawer in onClick still opens it
        // from code.
        mDrawlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        textIsSelectAllTV = findViewById(R.id.text_is_select_all);
        findViewById(R.id.is_show_bus_line).setOnClickListener(this);
        this.inputBusEt = this.findViewById(R.id.input_bus_et);
        findViewById(R.id.selected_line_tv).setOnClickListener(this);


    }

    /**
     * Needs initData to have run first, because inputBusEt and mDrawlayout are assigned there.
     * onClick has no case for bottom_select_ll, so its clicks fall to the default branch.
     */
    @Override
    public void addListener() {
        findViewById(R.id.all_select_rl).setOnClickListener(this);
        findViewById(R.id.bottom_select_ll).setOnClickListener(this);
        this.inputBusEt.addTextChangedListener(new InputTextWatchListener());
        this.mDrawlayout.addDrawerListener(new DrawLayoutListener());
    }

    /**
     * Full line list from setBusList; a search filters it, and clearing the search text restores
     * it to the adapter.
     */
    ArrayList<BusContent> allBusList = new ArrayList<BusContent>();
    TextView showBusStatoinTv;
    LinearLayout isShowBusStationLi;
    LinearLayout showCarLl;


    /**
     * Converts the line's anchor points from GPS to Baidu coordinates and drops a point more than
     * 3000 m from the anchor before it, then draws the polyline. Each point is compared with its
     * original predecessor, not the last kept one. For example, with A, then B 5 km from A, then C
     * 1 km from B, B is dropped and C is kept.
     */
    @Override
    public void setBusLineSuccess(final ArrayList<BusLineAchorPoint> busPointListSet, final BusContent busContent) {
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                //相邻两点相距大于三公里的点不要,其余的点用来划线
                ArrayList<LatLng> latLngArrayList = new ArrayList<>();
                for (int i = 0; i < busPointListSet.size(); i++) {
                    BusLineAchorPoint busLineAchorPoint = busPointListSet.get(i);
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(new LatLng(Float.parseFloat(busLineAchorPoint.getLat()),
                            Float.parseFloat(busLineAchorPoint.getLon())));
                    LatLng point = converter.convert();
                    // The first anchor is always kept, so a non-empty anchor list gives drawLine
                    // the point it needs for its start label.
                    if (i <= 0) {
                        latLngArrayList.add(point);
                        continue;
                    }
                    BusLineAchorPoint lastPoint = busPointListSet.get(i - 1);
                    CoordinateConverter lastConverter = new CoordinateConverter();
                    lastConverter.coord(new LatLng(Float.parseFloat(lastPoint.getLat()), Float.parseFloat(lastPoint.getLon())));
                    LatLng lastLatLng = lastConverter.convert();
                    double distance = DistanceUtil.getDistance(point, lastLatLng);
                    //如果两个点大于三公里的点不放到数组
                    if (distance > 3000.0) {
                        continue;
                    }
                    latLngArrayList.add(point);
                }
                NearBmapActivity.this.drawLine(latLngArrayList, busContent);
                e.onNext(new Object());
                e.onComplete();
            }

        });

        // After the line is drawn, the stations are requested and the walk moves on to the next
        // selected line.
        RxManager.Companion.getInstance().subscribe(observable, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                mPrenster.pullBusStation(busContent);
                currentIndex++;
                busSelectedCanvas();
            }
        });
    }

    /**
     * Draws two polylines over the same points: a 10-pixel green base and a 20-pixel line textured
     * with line_bg under three texture indices. It also adds "<name> 路" labels at the first and
     * last points, with zIndex 1000 so they sit above other overlays. The list must hold at least
     * one point.
     */
    private void drawLine(ArrayList<LatLng> latLngArrayList, BusContent busContent) {
        //多段纹理的索引
        List<Integer> textureIndexList = new ArrayList<Integer>();
        textureIndexList.add(0);
        textureIndexList.add(1);
        textureIndexList.add(2);
        PolylineOptions polylineBase = new PolylineOptions().width(10).color(0xFF00FF00).points(latLngArrayList);
        List<BitmapDescriptor> descriptorArrayList = new ArrayList<>();
        BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.line_bg));

        BitmapDescriptor mGreenTexture = mRedTexture;

        BitmapDescriptor mBlueTexture = mRedTexture;
        descriptorArrayList.add(mRedTexture);
        descriptorArrayList.add(mGreenTexture);
        descriptorArrayList.add(mBlueTexture);

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(20)
                .dottedLine(false)
                .points(latLngArrayList)
                .customTextureList(descriptorArrayList)
                .textureIndex(textureIndexList);

        TextOptions textStartOptions = new TextOptions()
                .text(busContent.getName() + " 路")
                .bgColor(0xAAFFFF00)
                .fontSize(32)
                .zIndex(1000)
                .fontColor(0xFFFF00FF)
                .typeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .position(latLngArrayList.get(0));
        TextOptions textEndOptions = new TextOptions()
                .text(busContent.getName() + " 路")
                .bgColor(0xAAFFFF00)
                .zIndex(1000)
                .typeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .fontSize(32)
                .fontColor(0xFFFF00FF)
                .position(latLngArrayList.get(latLngArrayList.size() - 1));
        mBDMap.addOverlay(polylineBase);
        mBDMap.addOverlay(textStartOptions);
        mBDMap.addOverlay(textEndOptions);
        mBDMap.addOverlay(polylineOptions);
    }

    /**
     * Requires a non-empty station list. The last station is recorded before the visibility check,
     * so polling knows every drawn line even with stations hidden. Stations are then marked in
     * order, skipping any already in busStationVector, which follows BusStation's equality.
     */
    @Override
    public void setBusStation(ArrayList<BusStation> busStationList, BusContent busContent) {
        stationArrrayList.add(busStationList.get(busStationList.size() - 1));
        if (!isShowBusStation) {
            return;
        }
        try {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();


            for (int i = 0; i < busStationList.size(); i++) {
                BusStation busStation = busStationList.get(i);
                if (busStationVector.contains(busStation)) {
                    continue;
                } else {
                    busStationVector.add(busStation);
                }
                // A zero lat or lon skips the marker, but the station has already been added to
                // busStationVector.
                if (Float.parseFloat(busStation.getLat()) == 0 ||
                        Float.parseFloat(busStation.getLon()) == 0) {
                    continue;
                }
                // The zero check uses lat/lon, while the marker position comes from
                // lat_abc/lon_abc converted by gaoDeToBaidu, longitude first.
                double[] location = Utils.gaoDeToBaidu(Double.parseDouble(busStation.getLon_abc()),
                        Double.parseDouble(busStation.getLat_abc()));

                LatLng point = new LatLng(location[1], location[0]);
                builder.include(point);
                Bundle temp = new Bundle();
                // The info window shows the line name, "路：" and the station name.
                temp.putString(getString(R.string.args_data), busContent.getName() + "路：" + busStation.getName());
                MarkerOptions option = new MarkerOptions()
                        .extraInfo(temp)
                        .anchor(0.5f, 0.5f)
                        .position(point)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_station)));
                option.animateType(MarkerOptions.MarkerAnimateType.none);
                //在地图上添加Marker，并显示
                final Marker marker = (Marker) mBDMap.addOverlay(option);
                BUS_LINE_MARKS.add(marker);
                if (!isShowBusLine && i == 0) {
                    startJumpAnimation(marker);
                }
            }

            // Replaced with bounds of only this call's new stations; a parse error jumps to the
            // catch and leaves the rest of the line unmarked.
            mLatLngBounds = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the failed line and continues, so later lines and the polling still run.
     */
    @Override
    public void setBusLineFail(BusContent busContent) {
        currentIndex++;
        busSelectedCanvas();
    }

    /**
     * Removes the previous vehicle markers and adds one per vehicle across all returned items,
     * labelled with its vcode. zIndex 100 keeps vehicles above station markers, and the emitter
     * pauses 50 ms after each item.
     */
    @Override
    public void drawBusCurrentLocation(BusLocationResponse busLocationResponse) {
        final List<BusLocation> items = busLocationResponse.getContent().getItems();
        if (!isShowCarLocation) {
            return;
        }
        Observable observable = Observable.create(new ObservableOnSubscribe<BusLocation>() {
            @Override
            public void subscribe(ObservableEmitter<BusLocation> emitter) throws Exception {
                for (int i = 0; i < BUS_LOCATION_MARKS.size(); i++) {
                    Marker markerItem = BUS_LOCATION_MARKS.get(i);
                    if (markerItem != null) {
                        markerItem.remove();
                    }
                }
                for (int i = 0; i < items.size(); i++) {
                    BusLocation busLocation = items.get(i);
                    MarkerOptions option;
                    Marker marker;
                    List<BusLocationInfo> veh = busLocation.getVeh();
                    for (int j = 0; j < veh.size(); j++) {
                        BusLocationInfo busLocationInfo = veh.get(j);
                        // gaoDeToBaidu takes longitude first, and its result is read with index 1
                        // as latitude.
                        double[] location = Utils.gaoDeToBaidu(Double.parseDouble(busLocationInfo.getLon()),
                                Double.parseDouble(busLocationInfo.getLat()));
                        LatLng point = new LatLng(location[1], location[0]);
                        Bundle temp = new Bundle();
                        temp.putString(getString(R.string.args_data), busLocationInfo.getVcode());
                        option = new MarkerOptions()
                                .extraInfo(temp)
                                .anchor(0.5f, 0.5f)
                                .position(point)
                                .zIndex(100)
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.busmap)));
                        option.animateType(MarkerOptions.MarkerAnimateType.none);
                        if (isShowCarLocation) {
                            marker = (Marker) mBDMap.addOverlay(option);
                            BUS_LOCATION_MARKS.add(marker);
                        }
                    }

                    emitter.onNext(busLocation);
                    emitter.onComplete();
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

    /**
     * Keeps its own copy in allBusList because searches replace the adapter's data.
     */
    @Override
    public void setBusList(ArrayList<BusContent> busList) {
        this.allBusList.clear();
        this.allBusList.addAll(busList);
        busListAdapter.setNewData(busList);
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread; applies the event line's isSelect state to busContentSelcts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SelectBusEvent event) {
        BusContent busContent = event.getBusContent();
        lineopeation(busContent);
    }

    /**
     * A selected line is appended even if already present, so a repeated event adds it again and
     * it is drawn twice; a deselected line is removed once.
     */
    private void lineopeation(BusContent busContent) {
        if (busContent.isSelect()) {
            busContentSelcts.add(busContent);
        } else if (busContentSelcts.contains(busContent)) {
            busContentSelcts.remove(busContent);
        }
    }

    /**
     * Sends each fix to the location layer with its accuracy radius and the sensor heading. It
     * centres the map only on the first fix, because mCurrentPosition is set once and never
     * cleared.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }
            //构造定位数据
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentX)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBDMap.setMyLocationData(data);

            if (mCurrentPosition == null) {
                mCurrentPosition = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(mCurrentPosition);
                mBDMap.setMapStatus(status);
            }
        }

    }

    /**
     * Empty text restores the full list. Any other text clears the selection, unselects the
     * adapter's current items, then filters; for example, "1" keeps lines named "1", "10" and
     * "21".
     */
    private class InputTextWatchListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String busNumber = editable.toString().trim();
            if (TextUtils.isEmpty(busNumber)) {
                busListAdapter.setNewData(allBusList);
            } else {
                busContentSelcts.clear();
                clearLine();
                NearBmapActivity.this.getSearchBus(busNumber);
            }
        }
    }

    /**
     * Case-sensitive substring match on each line's name, kept in allBusList order; an empty
     * allBusList gives an empty result.
     */
    public void getSearchBus(final String busNumber) {
        Observable observable = Observable.create(new ObservableOnSubscribe<ArrayList<BusContent>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<BusContent>> e) throws Exception {
                ArrayList<BusContent> searchListBus = new ArrayList<>();
                if (!Utils.isListEmpty(allBusList)) {
                    for (BusContent bus : allBusList) {
                        if (bus.getName().contains(busNumber)) {
                            searchListBus.add(bus);
                        }
                    }
                }
                e.onNext(searchListBus);
                e.onComplete();
            }
        });
        RxManager.Companion.getInstance().subscribe(observable, new Consumer<ArrayList<BusContent>>() {
            @Override
            public void accept(ArrayList<BusContent> searchListBus) throws Exception {
                busListAdapter.setNewData(searchListBus);
            }
        });
    }

    /**
     * Only onDrawerClosed acts, by calling hideInput; the other drawer events are ignored.
     */
    private class DrawLayoutListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerClosed(View drawerView) {
            hideInput();
        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }

    /**
     * Stores the parcelable under args_data from action_location broadcasts as mAMapLocation;
     * action_refresh is matched but does nothing.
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

    /**
     * Layout loaded for this screen.
     */
    @Override
    public int getLayoutId() {

        return R.layout.activity_near_bmap;
    }

}
