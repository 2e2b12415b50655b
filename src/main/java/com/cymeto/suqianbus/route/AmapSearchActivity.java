/*
 * Provides a keyword search screen that looks up bus stations, bus lines and places in one city
 * and hands the picked place back to the calling screen as a Record. Each text change restarts a
 * 100 ms timer. When the timer runs, three asynchronous map searches start, and each search's
 * callback fills its own list section. Picking a station, a place or a saved history entry returns
 * the Record through setResult and finishes. Picking a line instead saves it and opens a bottom
 * sheet of that line's stations. Past picks are kept as kind 1 Records and are reloaded into the
 * history list on each resume.
 */
package com.cymeto.suqianbus.route;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.route.widget.LineItemAdapter;
import com.cymeto.suqianbus.route.widget.PoiItemAdapter;
import com.cymeto.suqianbus.route.widget.StationItemAdapter;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.widget.HistoryItemAdapter;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.HintDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Acts as the listener for every async search it starts and for every list on the screen, so the
 * callbacks and onItemClick tell sources apart by query category or by view id.
 */
public class AmapSearchActivity extends AppCompatActivity implements BusStationSearch.OnBusStationSearchListener, BusLineSearch.OnBusLineSearchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PoiSearch.OnPoiSearchListener, OnBannerListener {

    private ImageView mdelete;
    private Button mBack;
    private EditText mEditText;
    private TextView mLocation;
    private Banner mAd;
    private ListView mHistoryList;
    private TextView mHistoryLable;
    private HistoryItemAdapter mHistoryItemAdpater;

    private StationItemAdapter mStationItemAdapter;
    private TextView mStationLable;
    private ListView mStationList;

    private LineItemAdapter mLineItemAdapter;
    private TextView mLineLable;
    private ListView mLineList;

    private PoiItemAdapter mPoiItemAdapter;
    private TextView mPoiLable;
    private ListView mPoiList;

    private ScrollView mSearchLayout;

    private LinearLayout mHistoryLayout;

    /**
     * Each result list below is handed to its adapter in onCreate and only cleared and refilled in
     * place, so the adapters keep the same instance and notifyDataSetChanged picks up the new
     * contents.
     */
    private List<Adverte> mAdvertes;
    private List<String> mAdUrls = new ArrayList<>();
    private List<BusStationItem> mBusStationItems = new ArrayList<>();
    private List<BusLineItem> mBusLineItems = new ArrayList<>();
    private List<PoiItem> mPoiItems = new ArrayList<>();
    private List<Record> mHistories = new ArrayList<>();
    /**
     * Holds the latest raw text from afterTextChanged, untrimmed, for delayRun to read when its
     * delay ends.
     */
    private String editString;

    private LinearLayout mLocationLayout;
    private LocationReceiver mLocationReceiver;
    /**
     * Last location from LocationReceiver; stays null until a broadcast arrives, and the location
     * row ignores taps while it is null.
     */
    private AMapLocation aMapLocation;

    /**
     * Created on the thread that builds the activity, which is the main thread, so delayRun runs
     * there and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Debounce task: because afterTextChanged removes the pending post before adding a new one,
     * only the text present 100 ms after the last keystroke is searched.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {      //延迟执行搜索动作

            // Empty text goes back to the history view and skips all three searches.
            if (TextUtils.isEmpty(editString)) {
                mHistoryLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
            } else {

                BusStationSearch busStationSearch = null;
                BusLineSearch busLineSearch = null;
                PoiSearch poiSearch = null;

                // All three queries use the city_code resource and ask for page 1 with 10 items.
                // An AMapException from one search is only printed, and the other two still start.
                BusStationQuery busStationQuery = new BusStationQuery(editString, getString(R.string.city_code));
                busStationQuery.setPageNumber(1);
                busStationQuery.setPageSize(10);

                try {
                    busStationSearch = new BusStationSearch(AmapSearchActivity.this, busStationQuery);
                    busStationSearch.setOnBusStationSearchListener(AmapSearchActivity.this);
                    busStationSearch.searchBusStationAsyn();
                } catch (AMapException e) {
                    e.printStackTrace();
                }

                // BY_LINE_NAME marks this as a keyword search; onBusLineSearched relies on that
                // category to tell it apart from the by-id lookup started from history.
                BusLineQuery busLineQuery = new BusLineQuery(editString, BusLineQuery.SearchType.BY_LINE_NAME, getString(R.string.city_code));
                busLineQuery.setPageSize(10);
                busLineQuery.setPageNumber(1);
                try {
                    busLineSearch = new BusLineSearch(AmapSearchActivity.this, busLineQuery);
                    busLineSearch.setOnBusLineSearchListener(AmapSearchActivity.this);
                    busLineSearch.searchBusLineAsyn();
                } catch (AMapException e) {
                    e.printStackTrace();
                }

                // An empty type string and setCityLimit(true) keep place results inside the
                // configured city only.
                PoiSearch.Query query = new PoiSearch.Query(editString, "", getString(R.string.city_code));
                query.setPageSize(10);
                query.setCityLimit(true);
                query.setPageNum(1);
                try {
                    poiSearch = new PoiSearch(AmapSearchActivity.this, query);
                    poiSearch.setOnPoiSearchListener(AmapSearchActivity.this);
                    poiSearch.searchPOIAsyn();
                } catch (AMapException e) {
                    e.printStackTrace();
                }


            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // For example, typing "1" and then "12" within 100 ms removes the first post, so only one
        // search, for "12", runs.
        @Override
        public void afterTextChanged(Editable editable) {
            // 移除之前的delayRun保证用户停顿100毫秒才执行搜索动作
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun);
            }
            editString = editable.toString();
            //延迟100ms，如果不再输入字符，则执行该线程的run方法
            handler.postDelayed(delayRun, 100);

            // The view switching here uses the trimmed text, while delayRun checks the untrimmed
            // editString.
            String content = editable.toString().trim();

            if (content.length() == 0) {
                mHistoryLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
            }

            if (content.length() > 0) {
                mdelete.setVisibility(View.VISIBLE);
            } else {
                mdelete.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Wires the views, the ad banner, the history list and the three result sections. The location
     * row is set up only when the caller's flag asks for a start or end point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The status bar colour and icon mode depend on the build channel.
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_primary), 0);
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }

        mEditText = findViewById(R.id.as_et_edit);
        mEditText.addTextChangedListener(mTextWatcher);

        mdelete = findViewById(R.id.as_iv_del);
        mdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
            }
        });

        mBack = findViewById(R.id.as_b_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent it = getIntent();
        if (it != null) {
            // The flag defaults to 0 when absent, and then the location row is never wired.
            // mLocationLayout and mLocation stay null, which is why LocationReceiver checks them.
            int flag = it.getIntExtra(getString(R.string.args_flag), 0);
            if (flag == getResources().getInteger(R.integer.flag_star) || flag == getResources().getInteger(R.integer.flag_end)) {
                //起点定位
                mLocationLayout = findViewById(R.id.as_ll_location);
                mLocation = findViewById(R.id.as_tv_location);
                mLocationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns the current location as a Record with a name and coordinates. It
                        // is not saved to history, unlike the other picks.
                        if (aMapLocation != null) {
                            Record record = new Record();
                            record.setName("我的位置 - " + aMapLocation.getPoiName());
                            record.setLat(aMapLocation.getLatitude());
                            record.setLon(aMapLocation.getLongitude());

                            Intent data = new Intent();
                            data.putExtra(getString(R.string.args_data), record);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                });
            }
        }

        //广告位
        mAd = findViewById(R.id.as_b_ad);
        // Only Adverte rows with show_place = 1 belong in this banner; their image paths become
        // the banner images, cycled every 3000 ms with no indicator.
        mAdvertes = LitePal.where("show_place = 1").find(Adverte.class);
        if (mAdvertes.size() > 0) {
            for (Adverte ad : mAdvertes) {
                mAdUrls.add(ad.getImage_path());
            }
            mAd.isAutoPlay(true);
            mAd.setImages(mAdUrls);
            mAd.setBannerStyle(BannerConfig.NOT_INDICATOR);

            mAd.setImageLoader(new ImageLoader() {

                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context.getApplicationContext()).load(path).into(imageView);
                }
            });

            mAd.setBannerAnimation(Transformer.Default);
            mAd.setDelayTime(3000);
            mAd.setOnBannerListener(this);
        }

        // start is called even when no ads were found.
        mAd.start();

        //历史查询记录
        mHistoryLayout = findViewById(R.id.as_ll_history);
        mHistoryLable = findViewById(R.id.as_tv_history);
        mHistoryList = findViewById(R.id.as_lv_history);
        mHistoryItemAdpater = new HistoryItemAdapter(this, mHistories);
        mHistoryList.setAdapter(mHistoryItemAdpater);
        mHistoryList.setOnItemClickListener(this);
        mHistoryList.setOnItemLongClickListener(this);

        // The clear button is a footer view of the history list, so it takes the position right
        // after the last record. The click and long-click handlers must guard against it.
        Button clears = new Button(this);
        clears.setBackground(null);
        clears.setTextColor(getResources().getColor(R.color.text_clear));
        clears.setText("清空历史记录");
        clears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show(AmapSearchActivity.this, "清空历史记录");
                // The delete filter matches the one in initHistory (kind 1, the line, station and
                // address type codes), so the reload that follows shows an empty list.
                LitePal.deleteAll(Record.class, "kind = 1 and typeCode in (?,?,?)",
                        "" + getResources().getInteger(R.integer.type_line),
                        "" + getResources().getInteger(R.integer.type_station),
                        "" + getResources().getInteger(R.integer.type_address));

                initHistory();
            }
        });
        mHistoryList.addFooterView(clears);

        //根据关键字查询
        mSearchLayout = findViewById(R.id.as_sl_search);

        //-------------------------①
        mStationLable = findViewById(R.id.as_tv_station);
        mStationList = findViewById(R.id.as_lv_station);
        // The station, line and place lists share this activity as click listener; onItemClick
        // switches on the view id to know which list was tapped.
        mStationItemAdapter = new StationItemAdapter(this, mBusStationItems);
        mStationList.setAdapter(mStationItemAdapter);
        mStationList.setOnItemClickListener(this);

        //-------------------------②
        mLineLable = findViewById(R.id.as_tv_line);
        mLineList = findViewById(R.id.as_lv_line);
        mLineItemAdapter = new LineItemAdapter(this, mBusLineItems);
        mLineList.setAdapter(mLineItemAdapter);
        mLineList.setOnItemClickListener(this);

        //-------------------------③
        mPoiLable = findViewById(R.id.as_tv_poi);
        mPoiList = findViewById(R.id.as_lv_poi);
        mPoiItemAdapter = new PoiItemAdapter(this, mPoiItems);
        mPoiList.setAdapter(mPoiItemAdapter);
        mPoiList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // History is reloaded on every resume, not only at creation, so the list is fresh each
        // time the screen comes back to the front.
        initHistory();

        SuqianApplication.setCurrentAcitivty(this);

        //注册广播
        mLocationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_location));
        registerReceiver(mLocationReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //注销广播
        if (mLocationReceiver != null) {
            unregisterReceiver(mLocationReceiver);
        }
    }

    /**
     * Rebuilds the shared history list in place from the kind 1 Records of the three type codes,
     * ordered by typeCode. The adapter is notified, and the label and list are hidden when nothing
     * is left.
     */
    public void initHistory() {
        mHistories.clear();
        mHistories.addAll(LitePal.where("kind = 1 and typeCode in (?,?,?)",
                "" + getResources().getInteger(R.integer.type_station),
                "" + getResources().getInteger(R.integer.type_line),
                "" + getResources().getInteger(R.integer.type_address)).order("typeCode").find(Record.class));
        mHistoryItemAdpater.notifyDataSetChanged();
        // Hiding the list on zero records also hides its clear footer.
        if (mHistories.size() == 0) {
            mHistoryLable.setVisibility(View.GONE);
            mHistoryList.setVisibility(View.GONE);
        } else {
            mHistoryLable.setVisibility(View.VISIBLE);
            mHistoryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Errors and empty results change only the station section. An error leaves the earlier
     * stations showing, and an empty result hides the section without bringing history back.
     */
    @Override
    public void onBusStationSearched(BusStationResult result, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPageCount() > 0
                    && result.getBusStations() != null
                    && result.getBusStations().size() > 0) {
                mHistoryLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mStationLable.setVisibility(View.VISIBLE);
                mStationList.setVisibility(View.VISIBLE);
                mBusStationItems.clear();
                mBusStationItems.addAll(result.getBusStations());
                mStationItemAdapter.notifyDataSetChanged();

                // Called after the list is refilled so that it runs on the new item count.
                AppUtils.setHegiht(mStationList);
            } else {
                mStationLable.setVisibility(View.GONE);
                mStationList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles two query kinds: keyword results fill the line section, and a by-id lookup started
     * from a history tap opens the station sheet.
     */
    @Override
    public void onBusLineSearched(BusLineResult lineResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (lineResult.getQuery().getCategory().equals(BusLineQuery.SearchType.BY_LINE_NAME)) {
                if (lineResult != null && lineResult.getPageCount() > 0 &&
                        lineResult.getBusLines() != null && lineResult.getBusLines().size() > 0) {
                    mHistoryLayout.setVisibility(View.GONE);
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mLineLable.setVisibility(View.VISIBLE);
                    mLineList.setVisibility(View.VISIBLE);
                    mBusLineItems.clear();
                    mBusLineItems.addAll(lineResult.getBusLines());
                    mLineItemAdapter.notifyDataSetChanged();
                    AppUtils.setHegiht(mLineList);
                } else {
                    mLineLable.setVisibility(View.GONE);
                    mLineList.setVisibility(View.GONE);
                }
            } else if (lineResult.getQuery().getCategory().equals(BusLineQuery.SearchType.BY_LINE_ID)) {
                // Only the first returned line is used. With page size 5, any further lines in the
                // result are ignored.
                List<BusLineItem> lineItems = lineResult.getBusLines();
                if (lineItems.size() >= 1) {
                    showSheetDialog(lineItems.get(0).getBusStations());
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errorCode) {

    }

    /**
     * Follows the same pattern as the station callback: on success with at least one place, it
     * switches to the results view and refills only the place section.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                mHistoryLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mPoiLable.setVisibility(View.VISIBLE);
                mPoiList.setVisibility(View.VISIBLE);
                mPoiItems.clear();
                mPoiItems.addAll(poiResult.getPois());
                mPoiItemAdapter.notifyDataSetChanged();
                AppUtils.setHegiht(mPoiList);
            } else {
                mPoiLable.setVisibility(View.GONE);
                mPoiList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }


    /**
     * Station, place and history station or address picks end the screen with the chosen Record.
     * Line picks stay on the screen and open a bottom sheet instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.as_lv_history:
                // With 3 records, the footer sits at position 3, and 3 >= 3 returns without
                // touching mHistories.
                if (position >= mHistories.size()) {
                    return;
                }
                Record record = mHistories.get(position);
                // Saved station and address Records already carry coordinates, so they are
                // returned as they are.
                if (record.getTypeCode() == getResources().getInteger(R.integer.type_station) ||
                        record.getTypeCode() == getResources().getInteger(R.integer.type_address)) {

                    Intent data = new Intent();
                    data.putExtra(getString(R.string.args_data), record);
                    setResult(RESULT_OK, data);
                    finish();

                } else if (record.getTypeCode() == getResources().getInteger(R.integer.type_line)) {
                    // For a saved line, only its id is stored, so its stations come from a
                    // BY_LINE_ID search on poiId. The result arrives in onBusLineSearched, which
                    // opens the sheet.
                    mBusLineItems.clear();

                    // The id lookup uses the city_code resource, as the keyword searches do.
                    BusLineQuery busLineQuery = new BusLineQuery(record.getPoiId(), BusLineQuery.SearchType.BY_LINE_ID, getString(R.string.city_code));
                    busLineQuery.setPageSize(5);
                    busLineQuery.setPageNumber(1);
                    BusLineSearch busLineSearch = null;
                    try {
                        busLineSearch = new BusLineSearch(this, busLineQuery);
                        busLineSearch.setOnBusLineSearchListener(this);
                        busLineSearch.searchBusLineAsyn();
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.as_lv_line:
                BusLineItem item = mBusLineItems.get(position);
                Record line = new Record();
                line.setKind(1);
                // The line id is stored as poiId so a later history tap can query by id.
                line.setPoiId(item.getBusLineId() + "");
                line.setTypeCode(getResources().getInteger(R.integer.type_line));
                line.setName(item.getBusLineName());
                // The pick is saved before the sheet opens, so the line stays in history even if
                // no station is chosen.
                line.save();

                showSheetDialog(item.getBusStations());
                break;
            case R.id.as_lv_poi:
                PoiItem poi = mPoiItems.get(position);
                Record address = new Record();
                address.setKind(1);
                address.setPoiId(poi.getPoiId());
                address.setTypeCode(getResources().getInteger(R.integer.type_address));

                String name = poi.getTitle();
                address.setName(name);
                // The place's coordinates are copied into the Record so the caller gets a position
                // without another lookup.
                address.setLat(poi.getLatLonPoint().getLatitude());
                address.setLon(poi.getLatLonPoint().getLongitude());
                address.save();

                Intent data = new Intent();
                data.putExtra(getString(R.string.args_data), address);
                setResult(RESULT_OK, data);
                finish();
                break;
            // The tapped station is saved to history and returned to the caller in one step.
            case R.id.as_lv_station:
                BusStationItem busStation = mBusStationItems.get(position);

                Record station = new Record();
                station.setKind(1);
                station.setPoiId(busStation.getBusStationId());
                station.setTypeCode(getResources().getInteger(R.integer.type_station));
                station.setName(busStation.getBusStationName());
                station.setLat(busStation.getLatLonPoint().getLatitude());
                station.setLon(busStation.getLatLonPoint().getLongitude());
                station.save();

                Intent intent = new Intent();
                intent.putExtra(getString(R.string.args_data), station);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Shows a line's stations in a bottom sheet. Tapping a station saves it as a history Record
     * and returns it to the caller.
     */
    private void showSheetDialog(List<BusStationItem> stationItems) {
        View view = View.inflate(this, R.layout.layout_popup_station, null);
        ListView stationListView = view.findViewById(R.id.ps_lv_stations);

        stationListView.setAdapter(new StationItemAdapter(this, stationItems));
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads from the list passed in, which is the same list the sheet's adapter was
                // given, so positions line up.
                BusStationItem item = stationItems.get(position);

                Record station = new Record();
                station.setKind(1);
                station.setPoiId(item.getBusStationId());
                station.setTypeCode(getResources().getInteger(R.integer.type_station));
                station.setName(item.getBusStationName());
                station.setLat(item.getLatLonPoint().getLatitude());
                station.setLon(item.getLatLonPoint().getLongitude());
                station.save();

                Intent intent = new Intent();
                intent.putExtra(getString(R.string.args_data), station);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Returning false lets the list keep handling the touch itself; this listener only decides
        // whether parents may intercept.
        stationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // canScrollVertically(-1) is false only when the list is at its top. The parent
                // may then take the gesture, for example to drag the sheet; otherwise it keeps the
                // list scrolling.
                if (!stationListView.canScrollVertically(-1)) {
                    stationListView.requestDisallowInterceptTouchEvent(false);
                } else {
                    stationListView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.MainFragmentDialog);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Always returns true, so the long press is consumed and no click follows. A long press on the
     * footer does nothing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (position >= mHistories.size()) {
            return true;
        }
        Record record = mHistories.get(position);
        HintDialog hintDialog = new HintDialog(this)
                .setContent("确定要删除- " + record.getName() + " ?")
                .setNegativeButton("取 消")
                .setPositiveButton("删 除")
                .setListener(new HintDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Deletes only on confirm, then reloads so the list and its visibility
                        // match the stored records.
                        if (confirm) {
                            record.delete();
                            initHistory();
                        }
                    }
                });
        hintDialog.show();
        return true;
    }


    /**
     * Tracks location broadcasts to decide whether the location row is offered: it is shown only
     * when the reported city code matches the city_code resource.
     */
    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter has only this action.
            if (intent.getAction().equals(getString(R.string.action_location))) {
                aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
                // A location outside the configured city hides the row. aMapLocation is still
                // kept, so a tap on the row would return it if the row became visible.
                if (!aMapLocation.getCityCode().equals(getString(R.string.city_code))) {
                    if (mLocationLayout != null) {
                        mLocationLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (mLocationLayout != null) {
                        mLocationLayout.setVisibility(View.VISIBLE);
                    }

                    if (mLocation != null) {
                        mLocation.setText("我的位置 - " + aMapLocation.getPoiName());
                    }
                }
            }
        }
    }

}
