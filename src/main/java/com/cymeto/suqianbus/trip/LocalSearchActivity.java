/*
 * Searches the locally stored bus lines and stations as the user types, and shows a history of
 * earlier picks while the search box is empty. Each text change cancels the pending search task
 * and posts a new one 10 ms later. That task either brings back the history panel or runs two
 * LitePal name queries that refill the shared line and station lists read by the inner adapters.
 * Tapping a result saves a kind-2 Record and opens the web page for a line or CrossLineActivity
 * for a station; history rows open the same screens, and onResume reloads the history so new picks
 * show on return. Location broadcasts update a stored location that is sent to the line page, and
 * the screen sets up an image carousel from stored Adverte rows plus a banner ad controlled by a
 * preference flag.
 */
package com.cymeto.suqianbus.trip;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.beizi.fusion.BannerAd;
import com.beizi.fusion.BannerAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.trip.bean.Station;
import com.cymeto.suqianbus.trip.widget.HistoryItemAdapter;
import com.cymeto.suqianbus.utils.AppUtils;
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
 * 搜索界面
 */
public class LocalSearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnBannerListener {

    /**
     * Used only as a prefix in the banner ad log messages.
     */
    private static final String TAG = "RouteActivity";
    private LinearLayout mHistoryLayout;
    private ImageView mdelete;
    private Button mBack;
    private Banner mAd;
    /**
     * Rows with show_place = 1. Their image paths are copied in the same order into mAdUrls, which
     * feeds the carousel.
     */
    private List<Adverte> mAdvertes;
    private List<String> mAdUrls = new ArrayList<>();
    private ListView mHistoryList;
    private HistoryItemAdapter mHistoryItemAdpater;
    private TextView mHistoryLable;
    private ListView mLineList;
    private LocationReceiver mLocationReceiver;
    private EditText mEditText;
    /**
     * Station search results. selectStation clears and refills this list in place, and
     * StationAdapter reads it directly, so every change must be followed by notifyDataSetChanged.
     */
    private List<Station> mStationItems = new ArrayList<>();
    /**
     * Line search results. selectLine refills this list in place, and LineAdapter reads it
     * directly.
     */
    private List<Line> mLineItems = new ArrayList<>();
    private TextView mStationLable;
    private ScrollView mSearchLayout;
    private ListView mStationList;
    private TextView mLineLable;
    private SuqianApplication application;
    private SharedPreferences mSp;
    /**
     * Last location delivered by LocationReceiver. It stays null until the first broadcast arrives
     * and is put into the line page intent as it is.
     */
    private AMapLocation aMapLocation;
    /**
     * Same list instance that HistoryItemAdapter was given. initHistory refills it in place so the
     * adapter keeps seeing the current rows.
     */
    private List<Record> mHistories = new ArrayList<>();
    /**
     * Created while the activity is being constructed on the main thread, so posted runnables run
     * on the main looper, where delayRun can touch views.
     */
    private Handler handler = new Handler();
    private StationAdapter mStationAdapter;
    private LineAdapter mLineAdapter;
    /**
     * Snapshot of the search text taken in afterTextChanged and read later by delayRun.
     */
    private String editString;
    private SharedPreferences mSharedPreferences;
    private BannerAd mBanner;
    private FrameLayout mAdContainer;


    /**
     * Runs on the main thread after the debounce delay. Empty text swaps back to the history
     * panel. Otherwise the line search runs before the station search, and each of them hides the
     * history and shows the search layout.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            /* 延时任务，这里做延时后的搜索任务 */
            if (TextUtils.isEmpty(editString)) {
                /* 恢复历史记录列表 */
                mHistoryLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
            } else {
                /* 模糊搜索 */
                selectLine(editString);
                selectStation(editString);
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

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while there is text; clearing the text also triggers this
            // watcher and so restores the history.
            if (mEditText.getText().length() > 0)
                mdelete.setVisibility(View.VISIBLE);
            else mdelete.setVisibility(View.GONE);

            // Removing the pending task means only the last edit in a burst is searched. For
            // example, typing "1" then "2" within 10 ms runs one search for "12" instead of two.
            if (delayRun != null)
                /* 每次editText有变化的时候，则移除上次发出的延迟线程 */
                handler.removeCallbacks(delayRun);
            editString = s.toString();
            /* 延迟10ms，如果不再输入字符，则执行搜索方法 */
            handler.postDelayed(delayRun, 10);
        }
    };

    /**
     * The banner loads only when the stored "AD_CONFIG_5" value is exactly "1", into the shown
     * container; otherwise the container stays hidden.
     */
    private void initBannerAd() {
        mAdContainer = findViewById(R.id.ad_container);
        String isShowAd = mSp.getString("AD_CONFIG_5", "");
        if (!TextUtils.isEmpty(isShowAd) && "1".equals(isShowAd)) {
            mAdContainer.setVisibility(View.VISIBLE);
            /*首先判断是否存在横幅广告，存在则进行销毁*/
            if (null != mBanner) {
                mBanner.destroy();
                mBanner = null;
            }

            /*创建横幅广告，传入广告位id*/
            mBanner = new BannerAd(this, "YOUR_BANNER_AD_ID", new BannerAdListener() {
                @Override
                public void onAdFailed(int i) {
                    Log.i("BeiZisDemo", TAG + " Banner ad onAdFailed " + i);
                }

                @Override
                public void onAdLoaded() {
                    Log.i("BeiZisDemo", TAG + " Banner ad onAdLoaded");
                }

                @Override
                public void onAdShown() {
                    Log.i("BeiZisDemo", TAG + " Banner ad onAdShown");
                }

                @Override
                public void onAdClosed() {
                    Log.i("BeiZisDemo", TAG + " Banner ad onAdClosed");
                    // Once the ad is closed, its views are removed from the container while the
                    // container itself stays visible.
                    if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
                        mAdContainer.removeAllViews();
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i("BeiZisDemo", TAG + " Banner ad onAdClick");
                }
            }, 5000);
            // The banner height is the width divided by 6.4 and rounded. For example, 360.5 dp
            // gives 56.33, which becomes 56.
            float screenWidthDp = getScreenWidthDp(getApplicationContext());
            mBanner.loadAd(screenWidthDp, Math.round(screenWidthDp / 6.4f), mAdContainer);
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the screen width in pixels to dp by dividing by density, falling back to a density
     * of 1 when the reported value is zero or negative.
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        if (density <= 0) {
            density = 1.0f;
        }
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;

        // The 0.5 is added but not truncated, so the result stays fractional. For example, 1080 px
        // at density 3.0 returns 360.5.
        return widthPixels / density + 0.5f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        try {
            // Same preferences file as mSp; the banner flag is read through mSp.
            mSharedPreferences = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);

            // Hides the top background image and makes the top bar and status bar white with dark
            // status icons.
            findViewById(R.id.bg_top).setVisibility(View.GONE);
            findViewById(R.id.top_bg_color).setBackgroundColor(Color.WHITE);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
            mSp = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
            application = (SuqianApplication) getApplication();
            mEditText = findViewById(R.id.as_et_edit);
            mEditText.addTextChangedListener(mTextWatcher);

            mdelete = findViewById(R.id.as_iv_del);
            mdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            mAd = findViewById(R.id.as_b_ad);
            // Reads the carousel ads from the local LitePal database.
            mAdvertes = LitePal.where("show_place = 1").find(Adverte.class);
            // With no rows, the carousel gets no images, but start() below still runs.
            if (mAdvertes.size() > 0) {
                for (Adverte adverte : mAdvertes) {
                    mAdUrls.add(adverte.getImage_path());
                }
                mAd.isAutoPlay(true);
                mAd.setImages(mAdUrls);
                mAd.setBannerStyle(BannerConfig.NOT_INDICATOR);
                mAd.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // Uses the application context so image loads are tied to the app
                        // lifecycle rather than to this activity. RoundedCorners takes its radius
                        // in pixels.
                        Glide.with(context.getApplicationContext())
                                .load(path)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                .into(imageView);
                    }
                });
                mAd.setBannerAnimation(Transformer.Default);
                // Each slide stays for 3000 ms before auto-play moves on.
                mAd.setDelayTime(3000);
                mAd.setOnBannerListener(this);
            }
            mAd.start();

            mHistoryLayout = findViewById(R.id.as_ll_history);

            mHistoryLable = findViewById(R.id.as_tv_history);
            mHistoryList = findViewById(R.id.as_lv_history);
            mHistoryItemAdpater = new HistoryItemAdapter(this, mHistories);
            mHistoryList.setAdapter(mHistoryItemAdpater);
            mHistoryList.setOnItemClickListener(this);
            mHistoryList.setOnItemLongClickListener(this);

            // Added as a list footer, so its position equals mHistories.size(). That is why the
            // click and long-click handlers check the position before indexing.
            Button btn = new Button(this);
            btn.setBackground(null);
            btn.setText("清空历史记录");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(LocalSearchActivity.this, "清空历史记录");
                    // LitePal treats the first condition string as the where clause, so every
                    // kind-2 record is deleted. The list is then reloaded, which hides it.
                    String[] whereArgs = new String[]{"kind = 2"};
                    LitePal.deleteAll(Record.class, whereArgs);
                    initHistory();
                }
            });
            mHistoryList.addFooterView(btn);

            mSearchLayout = findViewById(R.id.as_sl_search);
            mStationLable = findViewById(R.id.as_tv_station);
            mStationList = findViewById(R.id.as_lv_station);
            mStationAdapter = new StationAdapter();
            mStationList.setAdapter(mStationAdapter);
            mStationList.setOnItemClickListener(this);

            mLineLable = findViewById(R.id.as_tv_line);
            mLineList = findViewById(R.id.as_lv_line);
            mLineAdapter = new LineAdapter();
            mLineList.setAdapter(mLineAdapter);
            mLineList.setOnItemClickListener(this);

            // Registered here and unregistered in onDestroy. It runs on the main thread and
            // updates aMapLocation.
            mLocationReceiver = new LocationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getString(R.string.action_location));
            registerReceiver(mLocationReceiver, intentFilter);

            initBannerAd();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Marks this activity as current before the superclass resume runs.
        SuqianApplication.setCurrentAcitivty(this);
        super.onResume();
        // Reloads the history on every resume, so records saved before opening a detail screen
        // appear when the user comes back.
        initHistory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mLocationReceiver != null) {
            // The check covers the case where onCreate stopped before the receiver was assigned.
            unregisterReceiver(mLocationReceiver);
        }
        super.onDestroy();

    }

    /**
     * 初始化历史浏览列表
     */
    public void initHistory() {
        mHistories.clear();

        // Sorted by typeCode only, so lines and stations form groups, but rows within one type
        // come in no guaranteed order.
        mHistories.addAll(LitePal.where("kind = 2").order("typeCode").find(Record.class));
        mHistoryItemAdpater.notifyDataSetChanged();
        // Hiding the list also hides its footer clear button, so that button only shows when there
        // is something to clear.
        if (mHistories.size() == 0) {
            mHistoryLable.setVisibility(View.GONE);
            mHistoryList.setVisibility(View.GONE);
        } else {
            mHistoryLable.setVisibility(View.VISIBLE);
            mHistoryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Substring match on the station name, bound as a query argument and sorted by name. For
     * example, key "12" matches names containing "12" anywhere, such as "112". Zero matches hide
     * both the station label and the list.
     */
    public void selectStation(String key) {
        mHistoryLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mStationItems.clear();
        mStationItems.addAll(LitePal.where("name like ?", "%" + key + "%").order("name").find(Station.class));
        mStationAdapter.notifyDataSetChanged();
        if (mStationItems.size() == 0) {
            mStationLable.setVisibility(View.GONE);
            mStationList.setVisibility(View.GONE);
        } else {
            mStationLable.setVisibility(View.VISIBLE);
            mStationList.setVisibility(View.VISIBLE);
            AppUtils.setHegiht(mStationList);
        }
    }

    /**
     * Same as selectStation but for lines. Both share mSearchLayout, so one section can be hidden
     * while the other shows.
     */
    public void selectLine(String key) {
        mHistoryLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mLineItems.clear();
        mLineItems.addAll(LitePal.where("name like ?", "%" + key + "%").order("name").find(Line.class));
        mLineAdapter.notifyDataSetChanged();
        if (mLineItems.size() == 0) {
            mLineLable.setVisibility(View.GONE);
            mLineList.setVisibility(View.GONE);
        } else {
            mLineLable.setVisibility(View.VISIBLE);
            mLineList.setVisibility(View.VISIBLE);
            AppUtils.setHegiht(mLineList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Drops taps that OnClickHelper judges too quick after the previous one.
        if (OnClickHelper.Companion.isFastClick())
            return;
        Intent intent;
        // All three lists share this listener, so the list's view id picks the branch.
        switch (adapterView.getId()) {
            case R.id.as_lv_history:
                // Skips the footer button row. A record whose type code matches neither integer
                // resource does nothing.
                if (position < mHistories.size()) {
                    Record record = mHistories.get(position);
                    if (record.getTypeCode() == getResources().getInteger(R.integer.type_line)) {
                        intent = new Intent(this, H5Activity.class);
                        intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_line));
                        intent.putExtra(getString(R.string.args_data), aMapLocation);
                        // Rebuilds the line page URL from the saved poiId and name. It ends in
                        // "/0", while a tap in the line result list ends in "/1".
                        intent.putExtra(getString(R.string.args_url), application.getH5Url2() + "bus-sketch/" + record.getPoiId() + "/1/0/" + record.getName() + "/0");
                        startActivity(intent);
                    } else if (record.getTypeCode() == getResources().getInteger(R.integer.type_station)) {
                        intent = new Intent(this, CrossLineActivity.class);
                        intent.putExtra(getString(R.string.args_data), record.getName());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.as_lv_line:
                // The result lists have no footer, so the position indexes directly into the
                // result list.
                Line line = mLineItems.get(position);
                Record record = new Record();
                record.setKind(2);
                record.setPoiId(line.getLine_id() + "");
                record.setTypeCode(getResources().getInteger(R.integer.type_line));
                record.setName(line.getName());
                // A new record is saved on every tap without checking for an existing one, so
                // picking the same line twice lists it twice in the history.
                record.save();
                intent = new Intent(this, H5Activity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_line));
                // This may still be null if no location broadcast has arrived yet.
                intent.putExtra(getString(R.string.args_data), aMapLocation);
                intent.putExtra(getString(R.string.args_url), application.getH5Url2() + "bus-sketch/" + line.getLine_id() + "/1/0/" + line.getName() + "/1");
                startActivity(intent);
                break;
            case R.id.as_lv_station:
                // Station records also keep the coordinates, which line records do not set.
                Station station = mStationItems.get(position);
                Record history_station = new Record();
                history_station.setKind(2);
                history_station.setPoiId(station.getStation_id() + "");
                history_station.setTypeCode(getResources().getInteger(R.integer.type_station));
                history_station.setName(station.getName());
                history_station.setLat(station.getLat());
                history_station.setLon(station.getLng());
                history_station.save();
                intent = new Intent(this, CrossLineActivity.class);
                intent.putExtra(getString(R.string.args_data), station.getName());
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses on the footer button are consumed without showing a dialog.
        if (position >= mHistories.size())
            return true;
        Record history = mHistories.get(position);
        // Asks for confirmation; on confirm, only this record is deleted and the list is reloaded.
        new HintDialog(this).setContent("确定要删除- " + history.getName() + " ?")
                .setNegativeButton("取 消").setPositiveButton("删 除")
                .setListener(new HintDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            history.delete();
                            initHistory();
                        }
                    }
                }).show();
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    @Override
    public void OnBannerClick(int i) {

    }

    /**
     * Stores the location carried in the broadcast's data extra; a broadcast without that extra
     * sets aMapLocation back to null.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("LocationReceiver", "收到广播");
            if (intent.getAction().equals(getString(R.string.action_location))) {
                aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
                Log.e("LocationReceiver", "收到广播:aMapLocation = " + (aMapLocation == null ? null : aMapLocation.toStr()));
            }
        }
    }

    /**
     * Shows mLineItems using the search item layout with the line icon.
     */
    public class LineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLineItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mLineItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across searches.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the holder kept in its tag, so findViewById runs only when a
            // new row is inflated.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = View.inflate(LocalSearchActivity.this, R.layout.item_block_poi_search, null);
                viewHolder.icon = view.findViewById(R.id.isp_iv_icon);
                viewHolder.name = view.findViewById(R.id.isp_tv_name);
                view.setTag(viewHolder);
            }
            Line line = mLineItems.get(position);
            viewHolder.name.setText(line.getName());
            viewHolder.icon.setImageResource(R.mipmap.icon_line);

            // The last row's name gets a white background.
            if (position == mLineItems.size() - 1) {
                viewHolder.name.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            return view;
        }

        class ViewHolder {
            private ImageView icon;
            private TextView name;
        }
    }

    /**
     * Same as LineAdapter but reads mStationItems and uses the station icon.
     */
    public class StationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStationItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mStationItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = View.inflate(LocalSearchActivity.this, R.layout.item_block_poi_search, null);
                viewHolder.icon = view.findViewById(R.id.isp_iv_icon);
                viewHolder.name = view.findViewById(R.id.isp_tv_name);
                view.setTag(viewHolder);
            }
            Station station = mStationItems.get(position);
            viewHolder.name.setText(station.getName());
            viewHolder.icon.setImageResource(R.mipmap.icon_station);

            if (position == mStationItems.size() - 1) {
                viewHolder.name.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            return view;
        }

        class ViewHolder {
            private ImageView icon;
            private TextView name;
        }
    }
}
