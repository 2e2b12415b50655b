/*
 * Lets the user pick a place, mainly a bus stop in the configured city, and hands it back to the
 * calling activity as a Record through setResult and finish. Typing is debounced and sent to the
 * Baidu POI search, and results replace the saved-history list. Tapping a bus-line result runs a
 * bus line search, and its stations are offered in a bottom sheet. Picks are saved with LitePal so
 * they come back as history. A location broadcast feeds the optional "my location" row. The
 * searches are created in onCreate, before any typing can post delayRun.
 */
package com.cymeto.suqianbus.route.bdmap;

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
import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.route.bdmap.adapter.BDBusStationItemAdapter;
import com.cymeto.suqianbus.route.bdmap.adapter.BDPoiItemAdapter;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.widget.HistoryItemAdapter;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.utils.Utils;
import com.cymeto.suqianbus.widget.HintDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 搜索模块
 */

public class BDMapSearchActivity extends AppCompatActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,OnBannerListener, OnGetBusLineSearchResultListener {
    private EditText mEditText;
    private ImageView mdelete;
    private Button mBack;
    private LinearLayout mLocationLayout;
    private TextView mLocation;
    private Banner mAd;
    private List<Adverte> mAdvertes;
    private List<String> mAdUrls = new ArrayList<>();
    private LinearLayout mHistoryLayout;
    private TextView mHistoryLable;
    private ListView mHistoryList;
    private HistoryItemAdapter mHistoryItemAdpater;
    private ScrollView mSearchLayout;
    private TextView mStationLable;
    private ListView mStationList;
    private BDPoiItemAdapter bdPoiItemAdapter;
    private LocationReceiver mLocationReceiver;
    private AMapLocation aMapLocation;
    /**
     * This list instance is given to bdPoiItemAdapter, so it is cleared and refilled in place and
     * the adapter is notified; swapping in a new list would leave the adapter showing the old one.
     */
    private List<PoiInfo> mBusStationItems = new ArrayList<>();
    /**
     * Shared with mHistoryItemAdpater in the same way and reloaded only by initHistory.
     */
    private List<Record> mHistories = new ArrayList<>();
    private PoiSearch mPoiSearch = null;
    private BusLineSearch mBusLineSearch;
    /**
     * Latest text from the watcher, read later by delayRun, so the search always uses the text
     * present when the delay ends.
     */
    private String editString;
    private Handler handler = new Handler();
    /**
     * Runs 800 ms after the last edit and queries the POI search for stops matching editString;
     * results arrive in onGetPoiResult.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // Only a truly empty string returns here; whitespace-only text still starts a search,
            // though the watcher has already switched back to the history view.
            if (TextUtils.isEmpty(editString)) {
                mHistoryLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
                return;
            }
            SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
            suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                @Override
                public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                }
            });
            SuggestionSearchOption suggestionSearchOption = new SuggestionSearchOption()
                .city(getString( R.string.city_name))
                .keyword(editString);
            suggestionSearch.requestSuggestion(suggestionSearchOption);
            // Asks for at most 10 results per page, filtered by the bus-stop tag and limited to
            // the city from the string resources.
            mPoiSearch.searchInCity(new PoiCitySearchOption()
                .tag("公交站点")
                .city(getString( R.string.city_name))
                .keyword(editString)
                .scope(2).pageCapacity(10));
        }
    };

    private TextWatcher mTextWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cancelling the pending run before reposting makes the delay a debounce: typing "a",
            // "ab", "abc" within 800 ms of each other triggers one search, for "abc".
            if (delayRun != null) {
                handler.removeCallbacks(delayRun);
            }
            editString = s.toString();
            handler.postDelayed(delayRun, 800);//延迟800毫秒
            // Empty or blank text shows history at once, without waiting for the delayed run.
            if (s.toString().trim().length() == 0) {
                mHistoryLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
            }
            if (s.toString().trim().length() > 0) {
                mdelete.setVisibility(View.VISIBLE);
            } else {
                mdelete.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if(ChannelNameUtils.Companion.isPeiXianBus()){
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        }else{
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }

        new LocationReceiver();

        /**
         * 初始化POI查询
         */
        mPoiSearch = PoiSearch.newInstance();
        // This activity receives every POI result through onGetPoiResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 初始化Bus线路查询
        mBusLineSearch = BusLineSearch.newInstance();
        // Line searches, from history rows or "bus line" POIs, report to onGetBusLineResult.
        mBusLineSearch.setOnGetBusLineSearchResultListener(this);

        /**
         * 初始化控件
         */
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
      mBack.setOnClickListener(new  View.OnClickListener(){
      @Override
     public void onClick(View view) {
          finish();
      }
       });
        Intent intent = getIntent();
        if (intent != null) {
            // The flag decides whether the "my location" row works; it is only found and wired
            // when the caller asks for a start or end point, so mLocationLayout and mLocation stay
            // null otherwise.
            int flag = intent.getIntExtra(getString( R.string.args_flag), 0);
            if (flag == getResources().getInteger(R.integer.flag_star)
                        || flag == getResources().getInteger(R.integer.flag_end)) {
                mLocationLayout = findViewById(R.id.as_ll_location);
                mLocation = findViewById(R.id.as_tv_location);
                mLocationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Until the first location broadcast arrives aMapLocation is null, and
                        // tapping the row does nothing.
                        if(aMapLocation != null){
                            // The broadcast location is converted to BD09 first, so the returned
                            // lat/lon uses the same coordinate system as records built from Baidu
                            // search results.
                            LatLng bdLatLng = gaode_to_baidu(new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude()));
                            Record record = new Record();
                            record.setName("我的位置 - " + aMapLocation.getPoiName());
                            record.setLat(bdLatLng.latitude);
                            record.setLon(bdLatLng.longitude);
                            Intent intent = new Intent();
                            intent.putExtra(getString(R.string.args_data), record);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        }
        mAd = findViewById(R.id.as_b_ad);
        // Only adverts stored with show_place = 1 are shown in this banner.
        mAdvertes = LitePal.where("show_place = 1").find(Adverte.class);
        if(mAdvertes.size() > 0){
            for(Adverte adverte: mAdvertes){
                mAdUrls.add(adverte.getImage_path());
            }
            mAd.isAutoPlay(true);
            mAd.setImages(mAdUrls);
            mAd.setBannerStyle(BannerConfig.NOT_INDICATOR);
            mAd.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context.getApplicationContext())
                            .load(path)
                            .into(imageView);
                }
            });
            mAd.setBannerAnimation(Transformer.Default);
            mAd.setDelayTime(3000);
            mAd.setOnBannerListener(this);
        }
        // start is called even when no adverts were found, so the banner runs with no images set.
        mAd.start();

        mHistoryLayout = findViewById(R.id.as_ll_history);
        mHistoryLable = findViewById(R.id.as_tv_history);
        mHistoryList = findViewById(R.id.as_lv_history);
        mHistoryItemAdpater = new HistoryItemAdapter(this, mHistories);
        mHistoryList.setAdapter(mHistoryItemAdpater);
        mHistoryList.setOnItemClickListener(this);
        mHistoryList.setOnItemLongClickListener(this);
        // The clear button is added as a list footer, so it takes the position just after the last
        // history row; the size checks in the click handlers rely on that.
        Button clear = new Button(this);
        clear.setBackground(null);
        clear.setText("清空历史记录");
        clear.setTextColor(getResources().getColor(R.color.text_clear));
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(BDMapSearchActivity.this,"清空历史记录");
                // Uses the same filter as initHistory, so it removes exactly the rows the history
                // list shows; initHistory then hides the empty list and label.
                LitePal.deleteAll(Record.class, "kind = 3 and typeCode in (?)", "" + getResources().getInteger(R.integer.type_station));
                initHistory();
            }
        });
        mHistoryList.addFooterView(clear);

        mSearchLayout = findViewById(R.id.as_sl_search);
        mStationLable = findViewById(R.id.as_tv_station);
        mStationList = findViewById(R.id.as_lv_station);
        bdPoiItemAdapter = new BDPoiItemAdapter(this, mBusStationItems);
        mStationList.setAdapter(bdPoiItemAdapter);
        mStationList.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHistory();
        SuqianApplication.setCurrentAcitivty(BDMapSearchActivity.this);
        // The receiver is registered on the first resume only and unregistered in onDestroy.
        if (mLocationReceiver == null) {
            mLocationReceiver =new LocationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction( getString(R.string.action_location));
            registerReceiver(mLocationReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        if(mLocationReceiver != null){
            unregisterReceiver(mLocationReceiver);
        }
        // Removes any pending debounced search so it cannot run and use mPoiSearch after it has
        // been destroyed below.
        handler.removeCallbacks(delayRun);
        mPoiSearch.destroy();
        super.onDestroy();
    }

    /**
     * Reloads history from the database on every resume and after each delete or clear, so changes
     * made elsewhere are picked up.
     */
    public void initHistory() {
        mHistories.clear();
        // Keeps only records of kind 3 whose typeCode is the station type; this matches what the
        // station and sheet clicks save.
        mHistories.addAll(LitePal.where("kind = 3 and typeCode in (?)", "" + getResources().getInteger(R.integer.type_station)).find(Record.class));
        mHistoryItemAdpater.notifyDataSetChanged();
        // With no history the label and list are hidden, and the clear footer is hidden with them.
        if (mHistories.size() == 0) {
            mHistoryLable.setVisibility(View.GONE);
            mHistoryList.setVisibility(View.GONE);
        } else {
            mHistoryLable.setVisibility(View.VISIBLE);
            mHistoryList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // On an error or missing result only the result label and list are hidden; the history or
        // search layout stays as it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            mStationLable.setVisibility(View.GONE);
            mStationList.setVisibility(View.GONE);
            return;
        }
        // A good result swaps the history view for the search view, even if the user has since
        // cleared the text.
        mHistoryLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mStationLable.setVisibility(View.VISIBLE);
        mStationList.setVisibility(View.VISIBLE);
        mBusStationItems.clear();
        mBusStationItems.addAll(result.getAllPoi());
        bdPoiItemAdapter.notifyDataSetChanged();
        // Called after the adapter is notified, so it works with the new item count.
        AppUtils.setHegiht(mStationList);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Both lists share this listener, so the parent's id tells which list was tapped.
        switch (parent.getId()) {
            case R.id.as_lv_history:
                // Positions at or past the history size belong to the clear footer and are ignored
                // here.
                if (position < mHistories.size()) {
                    Record history = mHistories.get(position);
                    // A history record saved from a bus line's station sheet keeps the line uid in
                    // busStationUid, so tapping it runs that line search again instead of
                    // returning the stop directly.
                    if (history.isBusLine() == 1) {
                        mBusLineSearch.searchBusLine(new BusLineSearchOption().city(getString(R.string.city_name))
                                .uid(history.getBusStationUid()));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(getString(R.string.args_data), history);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.as_lv_station:
                try{
                    PoiInfo poiInfo = mBusStationItems.get(position);
                    // A POI tagged as a bus line is expanded into its stations through a line
                    // search; any other POI is returned as a stop.
                    if (poiInfo.getPoiDetailInfo() != null && "公交线路".equals(poiInfo.getPoiDetailInfo().getTag())) {
                        mBusLineSearch.searchBusLine(new BusLineSearchOption().city(getString(R.string.city_name))
                                .uid(poiInfo.getUid()));
                    } else {
                        // Kind 3, busLine 0 and the station typeCode make this record show up in
                        // the history query later.
                        Record record = new Record();
                        record.setKind(3);
                        record.setBusLine(0);
                        record.setPoiId(poiInfo.getUid());
                        record.setTypeCode(getResources().getInteger(R.integer.type_station));
                        record.setName(poiInfo.getName());
                        record.setAddress(poiInfo.getAddress());
                        record.setLat(poiInfo.getLocation().latitude);
                        record.setLon(poiInfo.getLocation().longitude);
                        // Saved before returning, so each pick becomes a new history row; picking
                        // the same stop twice stores two rows.
                        record.save();
                        Intent intent = new Intent();
                        intent.putExtra(getString(R.string.args_data), record);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-pressing the clear footer is consumed and does nothing.
        if (position >= mHistories.size()) {
            return true;
        }
        final Record history = mHistories.get(position);
        new HintDialog(BDMapSearchActivity.this)
                .setContent("确定要删除- " + history.getName() + " ?")
                .setNegativeButton("取 消")
                .setPositiveButton("删 除")
                .setListener(new HintDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            history.delete();
                            initHistory();
                        }
                    }
                })
                .show();
        // Returning true consumes the long press, so no item click fires after it.
        return true;
    }

    /**
     * Receives location broadcasts registered in onResume and keeps the latest fix for the "my
     * location" row.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString( R.string.action_location))) {
                aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
            }
            if (intent.getAction().equals(getString( R.string.action_location))) {
                aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
                // The row is shown only when the fix's city code equals the configured city code,
                // and its text is refreshed with the current POI name on each matching broadcast;
                // null checks cover screens opened without the start or end flag.
                if (!aMapLocation.getCityCode().equals(getString( R.string.city_code))){
                    if(mLocationLayout != null)
                    mLocationLayout.setVisibility(View.GONE);
                }else {
                    if(mLocationLayout != null)
                    mLocationLayout.setVisibility(View.VISIBLE);
                    if(mLocation != null)
                    mLocation.setText("我的位置 - " + aMapLocation.getPoiName());
                }
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Created on the first line result and reused for later ones.
     */
    BottomSheetDialog bottomSheetDialog = null;
    /**
     * Uid of the line whose stations the sheet currently shows; stored into each station record
     * picked from the sheet.
     */
    private String mSheetLineUid;
    @Override
    public void onGetBusLineResult(BusLineResult result) {
        try{
            // On an error the user gets a toast naming the line, and no sheet is shown.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showShor(result.getBusLineName()+"路查无数据");
                return;
            }
            List<BusLineResult.BusStation> busStationItems = result.getStations();
            // A line with no stations shows nothing.
            if(Utils.isListEmpty(busStationItems)){
                return;
            }
            // Set before the sheet is shown, so station clicks always record the uid of the line
            // being displayed.
            mSheetLineUid = result.getUid();
            showSheetDialog(busStationItems);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showSheetDialog(List<BusLineResult.BusStation> busStationItems) {
        View popView = View.inflate(this, R.layout.layout_popup_station, null);
        ListView stationListView = popView.findViewById(R.id.ps_lv_stations);
        // The dialog is reused but given a fresh view each time, which is why the list and
        // listeners are set on the new view after show.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(this, R.style.MainFragmentDialog);
        }
        // 每次都换上新的视图，使列表与本次查询结果一致
        bottomSheetDialog.setContentView(popView);

        bottomSheetDialog.show();
        stationListView.setAdapter(new BDBusStationItemAdapter(this, busStationItems));
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Repeated taps in quick succession are dropped, so one pick does not save
                    // duplicate records or finish twice.
                    if (OnClickHelper.Companion.isFastClick()) {
                        return;
                    }
                    BusLineResult.BusStation station = busStationItems.get(position);
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setName(station.getTitle());
                    poiInfo.setLocation(station.getLocation());
                    Record record = new Record();
                    record.setBusLine(1);
                    // busLine 1 together with the line uid lets a later history tap reopen this
                    // line instead of returning the stop.
                    record.setBusStationUid(mSheetLineUid);
                    record.setKind(3);
                    record.setPoiId(station.getUid());
                    record.setTypeCode(getResources().getInteger(R.integer.type_station));
                    record.setName(station.getTitle());
                    record.setLat(station.getLocation().latitude);
                    record.setLon(station.getLocation().longitude);
                    record.save();
                    Intent intent = new Intent();
                    intent.putExtra(getString(R.string.args_data), record);
                    setResult(RESULT_OK, intent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The list and the bottom sheet both react to vertical drags, so the touch listener
        // decides which one gets them.
        stationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try{
                    // At the top of the list the parent may intercept, so dragging down moves the
                    // sheet; anywhere else the list keeps the gesture and scrolls.
                    if (!stationListView.canScrollVertically(-1)) {
                        stationListView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        stationListView.requestDisallowInterceptTouchEvent(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning false leaves normal list handling, including scrolling and item
                // clicks, in place.
                return false;
            }
        });
    }

    /**
     * 高德(GCJ-02)转百度(BD09)
     */
    public static LatLng gaode_to_baidu(LatLonPoint sourceLatLng) {
        // Longitude is treated as x and latitude as y, and the point is handled in polar form:
        // radius z and angle theta each get a small sine or cosine term of the other axis.
        double x = sourceLatLng.getLongitude(), y = sourceLatLng.getLatitude();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        // After converting back to Cartesian, fixed offsets of 0.0065 in longitude and 0.006 in
        // latitude are added.
        double lon = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        // Both values are rounded to six decimals and passed to LatLng in latitude, longitude
        // order.
        return new LatLng(dataDigit(6, lat), dataDigit(6, lon));
    }

    /**
     * Rounds value to the given number of decimal places, with halves rounded away from zero; for
     * example dataDigit(6, 31.9876548) gives 31.987655.
     */
    static double dataDigit(int digit, double value) {
        // The double constructor keeps the exact binary value, so a value whose decimal form looks
        // like an exact half may round down.
        BigDecimal big = new BigDecimal(value);
        big = big.setScale(digit, BigDecimal.ROUND_HALF_UP);
        return big.doubleValue();
    }


}
