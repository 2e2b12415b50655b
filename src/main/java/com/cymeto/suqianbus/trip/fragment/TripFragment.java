/*
 * Builds the trip home screen: live weather, an image carousel, an optional banner ad, a rotating
 * notice title, shortcut buttons that open other screens, a nearby-stations map and a pager with
 * collected and nearby lists. A location broadcast reaches LocationReceiver, which stores the
 * location, refreshes weather and city name and calls requestNear. That response refills the
 * shared mNearStations list and hands it to the map fragment and the nearby list. requestInform
 * loads notices into informs and starts a title rotation driven by the Handler and a one-shot
 * Timer; onPause stops the rotation and onResume restarts it. onCreate must run before
 * onCreateView, because view setup reads the preferences and host activity that onCreate stores.
 */
package com.cymeto.suqianbus.trip.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.baidu.mapapi.SDKInitializer;
import com.beizi.fusion.BannerAd;
import com.beizi.fusion.BannerAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.bean.InformResponse;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.event.LoadNewNotice;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.me.AdverteActivity;
import com.cymeto.suqianbus.me.CharterActivity;
import com.cymeto.suqianbus.me.CustomerActivity;
import com.cymeto.suqianbus.route.RouteActivity;
import com.cymeto.suqianbus.route.bdmap.BDRouteActivity;
import com.cymeto.suqianbus.trip.CitySelectActivity;
import com.cymeto.suqianbus.trip.LocalSearchActivity;
import com.cymeto.suqianbus.trip.NearAmapActivity;
import com.cymeto.suqianbus.trip.NearBmapActivity;
import com.cymeto.suqianbus.trip.WeatherActivity;
import com.cymeto.suqianbus.trip.bean.NearStation;
import com.cymeto.suqianbus.trip.widget.NoScrollViewPager;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.widget.BadgeView;
import com.cymeto.suqianbus.widget.ViewpagerAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is itself the weather, click, carousel, radio-group and page listener, so every one
 * of those callbacks arrives in a method of this one object and shares its fields.
 */
public class TripFragment extends Fragment implements WeatherSearch.OnWeatherSearchListener, View.OnClickListener, OnBannerListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "RouteActivity";
    private View mSearch;
    private Banner mAd;
    private BadgeView mIcon;
    private View mCustomer;
    private View mRoute;
    private View mCharter;
    private View mLost;
    private TextView mTempText;
    private LinearLayout mWeatherLayout;
    private ImageView mWeatherIcon;
    private RadioGroup mSwitchView;
    private ImageButton mCollectLabel;
    private RadioButton mCollect;
    private ImageButton mNearLabel;
    private RadioButton mNear;
    private NoScrollViewPager mViewPager;
    private LocationReceiver mLocationReceiver;
    private MainActivity mMainActivity;
    private CollectFragment mCollectFragment;
    private NearListFragment mNearListFragment;
    private AppBarLayout appBar;
    private float mVerticalOffset;
    private boolean mScrollUp;
    private boolean mScrollDown;
    private BannerAd mBanner;
    private FrameLayout mAdContainer;
    private Button mMapLayout;
    private FragmentManager fragmentManager;
    /**
     * Last location delivered by broadcast, null until the first one arrives; while it is null
     * requestNear returns early and the two map buttons start their screens without coordinates.
     */
    private AMapLocation mAMapLocation;
    private SuqianApplication application;
    /**
     * Preferences opened in onCreate; they hold the ad switch, the map type (0 selects the AMap
     * screens, anything else the Baidu ones), the user account and the user id.
     */
    private SharedPreferences msf;
    private TextView cityLocationName;
    private View mAdvertesBtn;
    private List<Adverte> mAdvertes;
    /**
     * One list object that is cleared and refilled in place; a size of 0 is what makes the first
     * location broadcast request stations.
     */
    private List<NearStation> mNearStations = new ArrayList<>();
    private NearAMapFragment nearAMapFragment;
    private NearBMapFragment nearBDMapFragment;
    private TextSwitcher mHint;
    private List<String> mAdUrls = new ArrayList<>();
    /**
     * Notices from the latest successful requestInform; null or empty means the rotation has
     * nothing to show.
     */
    private InformResponse.Inform[] informs;
    /**
     * Position of the next title to show; the handler wraps it back to 0 at informs.length.
     */
    private int index = 0;
    /**
     * One-shot Timer that sends message 0 after 5 s to start the rotation; its TimerTask runs on
     * the Timer's own thread and only posts a message.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Button mBtnDemo;
    /**
     * 创建一个Handler对象
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 shows the next notice title and re-posts itself every 5000 ms, so once
            // started it keeps cycling until the handler's messages are removed; message 1 drops
            // the running cycle and restarts the one-shot Timer that kicks off a new one.
            switch (msg.what) {
                // Worked example with three notices and index 1: shows informs[1] and moves to 2,
                // then shows informs[2] and moves to 3, which wraps to 0. With a single notice,
                // index is not advanced, so the same title is set on every pass.
                case 0:
                    //轮流显示消息标题
                    if (informs != null && informs.length > 0) {
                        if (index < informs.length) {
                            mHint.setText(informs[index].title);
                        }
                        if (informs.length != 1) {
                            index++;
                        }
                        if (index >= informs.length) {
                            index = 0;
                        }
                    }
                    // The next pass is posted as a Runnable that sends message 0, so
                    // removeCallbacksAndMessages(null) clears both the pending Runnable and any
                    // queued message.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    }, 5000);
                    break;
                // Sent by onResume; the Timer thread only posts message 0 back, so the title
                // change still happens on the handler's thread 5 s later.
                case 1:
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (timerTask != null) {
                        timer.cancel();
                    }
                    handler.removeCallbacksAndMessages(null);
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    };
                    timer.schedule(timerTask,  5 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes no arguments; everything the fragment needs comes from the host activity and the
     * preferences.
     */
    public static TripFragment newInstance() {

        return new TripFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check guards a repeated
        // onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        // The host must be MainActivity; any other activity fails this cast, and later code relies
        // on mMainActivity for receivers, preferences and starting screens.
        mMainActivity = (MainActivity) getActivity();
        application = (SuqianApplication) mMainActivity.getApplication();
        try {
            // A failure while initializing the Baidu map SDK is only printed, so the fragment
            // still comes up.
            SDKInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        msf = mMainActivity.getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
    }

    /**
     * Shows the banner only when the preference AD_CONFIG_3 equals "1"; a missing or any other
     * value hides the container. onCreateView calls it more than once, so any earlier banner is
     * destroyed before a new one is made, leaving one ad per container.
     */
    private void initBannerAd() {
        String isShowAd = msf.getString("AD_CONFIG_3", "");
        if (TextUtils.isEmpty(isShowAd) || !"1".equals(isShowAd)) {
            mAdContainer.setVisibility(View.GONE);
            return;
        }
        mAdContainer.setVisibility(View.VISIBLE);

        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
        // Every listener callback only logs except onAdClosed, which empties the container so the
        // closed ad leaves no view behind.
        mBanner = new BannerAd(getActivity(), "YOUR_BANNER_AD_ID", new BannerAdListener() {
            //Banner Ad 的监听回调
            @Override
            public void onAdFailed(int reason) {
                Log.i("BeiZisDemo", TAG + " Banner ad onAdFailed " + reason);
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
            public void onAdClosed() {//广告关闭时清空容器
                Log.i("BeiZisDemo", TAG + " Banner ad onAdClosed");
                if (mAdContainer != null) {
                    if (mAdContainer.getChildCount() > 0) {
                        mAdContainer.removeAllViews();
                    }
                }
            }

            @Override
            public void onAdClick() {
                Log.i("BeiZisDemo", TAG + " Banner ad onAdClick");
            }
        }, 5000);
        // Worked example: a 1080 px wide screen at density 3.0 gives 360.5 dp, so the ad is
        // requested at 360.5 × round(360.5 / 6.4) = 360.5 × 56 dp.
        float dp = getScreenWidthDp(getActivity());/**BannerAd的宽高，此数值为dp**/
        mBanner.loadAd(dp, Math.round(dp / 6.4f), mAdContainer);
    }

    /**
     * 获取屏幕宽度dp
     */
    public static float getScreenWidthDp(final Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1.0f;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If inflation throws, root stays null and null is returned; the inner try blocks let a
        // failure in the carousel or shortcut setup still leave the pager and weather setup to
        // run.
        View root = null;
        try {
            root = inflater.inflate(R.layout.fragment_trip, container, false);
            mAdContainer = root.findViewById(R.id.ad_container);
            mWeatherLayout = root.findViewById(R.id.ft_ll_weather);
            mWeatherLayout.setOnClickListener(this);
            mWeatherIcon = root.findViewById(R.id.ft_iv_weather);
            mTempText = root.findViewById(R.id.ft_tv_temp);
            appBar = root.findViewById(R.id.appBar);
            /**
             * 跳转到公交到站界面
             */
            root.findViewById(R.id.is_show_bus_line).setOnClickListener(this);
            mSearch = root.findViewById(R.id.ft_b_search);
            mSearch.setOnClickListener(this);
            mAd = root.findViewById(R.id.ft_b_ad);
            // Locally stored ad rows whose show_place is 4, read once when the view is built.
            mAdvertes = LitePal.where("show_place = 4").find(Adverte.class);
            try {
                List<Integer> bannerImages = new ArrayList<>();
                // The carousel shows one bundled image; clicks go to OnBannerClick, which does
                // nothing.
                bannerImages.add(R.mipmap.icon_trip_loudi);
                mAd.isAutoPlay(true);
                mAd.setImages(bannerImages);/**设置图片网址或地址的集合**/
                mAd.setBannerStyle(1);/**设置轮播的样式**/
                mAd.setIndicatorGravity(6);/**设置指示器的位置**/
                mAd.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                            // Glide is given the application context, so each image load follows
                            // the application's lifecycle rather than this fragment's, and corners
                            // are rounded with a 20 px radius.
                            Glide.with(context.getApplicationContext())
                                    .load(path).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(imageView);
                    }
                });/**设置图片加载器**/
                mAd.setBannerAnimation(Transformer.Default);/**设置轮播的动画效果**/
                mAd.setDelayTime(3000);/**设置轮播图片间隔时间**/
                mAd.setOnBannerListener(this);/**设置点击事件**/
                mAd.start();//开始轮播
                mIcon = root.findViewById(R.id.ft_iv_icon);//未读图标
                mHint = root.findViewById(R.id.ft_tv_hint);
                mHint.setOnClickListener(this);
                // A TextSwitcher needs its factory before the first setText; each TextView it
                // makes uses the host activity and the dark text colour.
                mHint.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        TextView textView = new TextView(mMainActivity);
                        textView.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.text_dark));
                        return textView;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCustomer = root.findViewById(R.id.ft_b_custom);
                mCustomer.setOnClickListener(this);
                mRoute = root.findViewById(R.id.ft_b_route);
                mRoute.setOnClickListener(this);
                mCharter = root.findViewById(R.id.ft_b_chartered);
                mCharter.setOnClickListener(this);
                mLost = root.findViewById(R.id.ft_b_lost);
                mLost.setOnClickListener(this);
                mAdvertesBtn = root.findViewById(R.id.ft_b_advertise);
                mAdvertesBtn.setOnClickListener(this);
                fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Only the fragment matching the map-type preference is created, and the other
                // field stays null; requestNear reads the same preference to pick which of the two
                // to feed.
                if (msf.getInt(getString(R.string.sf_map_type), 0) == 0) {
                    nearAMapFragment = NearAMapFragment.newInstance();
                    transaction.add(R.id.ft_fl_map, nearAMapFragment);
                } else {
                    nearBDMapFragment = NearBMapFragment.newInstance();
                    transaction.add(R.id.ft_fl_map, nearBDMapFragment);
                }
                transaction.commit();
                mMapLayout = root.findViewById(R.id.ft_b_map);
                mMapLayout.setOnClickListener(this);
                initBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSwitchView = root.findViewById(R.id.ft_rg_switch);
            mSwitchView.setOnCheckedChangeListener(this);
            mCollectLabel = root.findViewById(R.id.ft_ib_collect);
            mCollectLabel.setOnClickListener(this);
            mCollect = root.findViewById(R.id.ft_rb_collect);
            mNearLabel = root.findViewById(R.id.ft_ib_near);
            mNearLabel.setOnClickListener(this);
            mNear = root.findViewById(R.id.ft_rb_near);
            // Page 0 is the collected list and page 1 the nearby list; onCheckedChanged and
            // onPageSelected depend on this order.
            List<Fragment> fragments = new ArrayList<>();
            mCollectFragment = CollectFragment.newInstance();
            fragments.add(mCollectFragment);
            mNearListFragment = NearListFragment.newInstance();
            fragments.add(mNearListFragment);
            mViewPager = root.findViewById(R.id.ft_vp_content);
            mViewPager.setScanScroll(false);
            // The adapter uses the activity's fragment manager, the same one that also holds the
            // map fragment added above.
            ViewpagerAdapter adapter = new ViewpagerAdapter(getActivity().getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);
            mViewPager.addOnPageChangeListener(this);
            // Weather and notices are requested each time the view is created; initBannerAd runs
            // again after the shortcut block, replacing the banner made there.
            searchliveweather();//请求天气数据
            requestInform();//请求未读消息数据
            initBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens for both the location action and the refresh action; an existing
        // receiver is unregistered first, so only one is registered at a time.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_location));
        intentFilter.addAction(getString(R.string.action_refresh));
        if (mLocationReceiver != null) {
            mMainActivity.unregisterReceiver(mLocationReceiver);
        }
        mLocationReceiver = new LocationReceiver();
        mMainActivity.registerReceiver(mLocationReceiver, intentFilter);
        // The notice rotation stopped in onPause starts again once notices are known.
        if (informs != null && informs.length > 0) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the notice rotation: the pending one-shot start and the running cycle;
        // onResume starts it again.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求周边站点
     */
    public void requestNear() {
        JSONObject jsonObject = null;
        try {
            JSONObject content = new JSONObject();
            if (mAMapLocation == null) {
                return;
            }
            HashMap<String, Double> delta = AppUtils.delta(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            content.put(getString(R.string.json_lat), delta.get("lat"));
            content.put(getString(R.string.json_lng), delta.get("lon"));

            jsonObject = JsonUtils.getJsonParam(mMainActivity, getString(R.string.method_get_nearby_station), content);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_nearby_station) + "......" + e.getMessage());
        }

        if (application != null && application.getApiInterface() != null) {
            Call<RetrofitResponse> call = application.getApiInterface().getBusCall(jsonObject.toString());
            call.enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    // After detachment getResources and getString would throw, so responses that
                    // arrive late are dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        // The success code is read from head.result on the channel
                        // ChannelNameUtils reports as KanKanBus and from head.result_code
                        // elsewhere, then compared with the result_200 resource.
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            String data = response.body().content.data;
                            JsonArray jsonArray = new JsonParser().parse(data).getAsJsonArray();
                            // The shared list is refilled in place, which all three consumers
                            // receive as the same list object.
                            mNearStations.clear();
                            for (JsonElement jsonElement : jsonArray) {
                                NearStation nearStation = new Gson().fromJson(jsonElement, new TypeToken<NearStation>() {
                                }.getType());
                                mNearStations.add(nearStation);
                            }
                            // The preference is read again here to reach the map fragment
                            // onCreateView created; the nearby list receives the same list object.
                            if (msf.getInt(getString(R.string.sf_map_type), 0) == 0) {
                                nearAMapFragment.setmNearStations(mNearStations);
                            } else {
                                nearBDMapFragment.setmNearStations(mNearStations);
                            }
                            mNearListFragment.setmNearStations(mNearStations);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_nearby_station) + "......" + t.getMessage());
                }
            });
        }
    }

    /**
     * 请求未处理的消息
     */
    public void requestInform() {
        JSONObject jsonObject = null;
        try {
            JSONObject content = new JSONObject();
            jsonObject = JsonUtils.getJsonParam(mMainActivity, getString(R.string.method_get_unread_info), content);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_unread_info) + "......" + e.getMessage());
        }
        // When the request parameters could not be built, nothing is sent.
        if (jsonObject == null) {
            return;
        }
        if (application != null && application.getApiInterface() != null) {
            Call<InformResponse> call = application.getApiInterface().getInform(jsonObject.toString());
            call.enqueue(new Callback<InformResponse>() {
                @Override
                public void onResponse(Call<InformResponse> call, Response<InformResponse> response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        int result = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            // Stored before the empty check, so an empty result replaces earlier
                            // notices while leaving any running cycle in place.
                            informs = response.body().content.data;
                            mIcon.setVisibility(View.VISIBLE);
                            // Badges change only for a signed-in account. Worked example: a count
                            // of 150 shows 99 on both the launcher icon and mIcon, 7 shows 7, and
                            // 0 clears the launcher badge.
                            if (!TextUtils.isEmpty(msf.getString(getString(R.string.sf_user_account), ""))) {
                                if (response.body().content.count > 0)
                                    //添加应用图标徽标数量显示 start
                                    ShortcutBadger.applyCount(mMainActivity, response.body().content.count > 99 ? 99 : response.body().content.count);
                                else
                                    ShortcutBadger.removeCount(mMainActivity);
                                //添加应用图标徽标数量显示 end
                                mIcon.setNum(response.body().content.count > 99 ? 99 : response.body().content.count);
                            }
                            if (informs == null || informs.length == 0) {
                                return;
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (timerTask != null) {
                                timer.cancel();
                            }
                            // A cycle started by an earlier response stops here, so only one runs.
                            handler.removeCallbacksAndMessages(null);
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            };
                            // The first title is set at once; index then becomes 1 so the Timer's
                            // first message shows the second title. With one notice, index 1 fails
                            // the bounds check, wraps to 0 and the single title is shown on the
                            // next pass.
                            if (informs.length > 0) {
                                if (index == 0) {
                                    mHint.setText(informs[index].title);
                                }
                            }
                            index = 1;
                            timer.schedule(timerTask,  5 * 1000);

                        }
                    }
                }

                @Override
                public void onFailure(Call<InformResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_unread_info) + "......" + t.getMessage());
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.ft_rb_near:
                mNear.setTextSize(16);
                mNear.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mNear.setTextColor(getResources().getColor(R.color.color_primary));
                mCollect.setTextSize(14);
                mCollect.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mCollect.setTextColor(getResources().getColor(R.color.text_light));
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ft_rb_collect:
                mCollect.setTextSize(16);
                mCollect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mCollect.setTextColor(getResources().getColor(R.color.color_primary));
                mNear.setTextSize(14);
                mNear.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mNear.setTextColor(getResources().getColor(R.color.text_light));
                mViewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mSwitchView.check(R.id.ft_rb_collect);
        } else if (position == 1) {
            mSwitchView.check(R.id.ft_rb_near);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Searches again only when the temperature label already holds text, that is, after an earlier
     * weather result was displayed.
     */
    public void setweather() {
        if (mTempText != null && !"".equals(mTempText.getText().toString().trim())) {
            searchliveweather();
        }
    }

    /**
     * cityName, which searchliveweather queries, is updated only when the label view exists.
     */
    public void setLocationName(String cityName) {
        if (cityLocationName != null) {
            this.cityName = cityName;
            cityLocationName.setText(cityName);
        }
    }

    String cityName = "";

    /**
     * Falls back to the city_name resource when no city is known; the live-weather query runs
     * asynchronously and its result arrives in onWeatherLiveSearched.
     */
    public void searchliveweather() {
        if (TextUtils.isEmpty(cityName)) {
            cityName = getString(R.string.city_name);
        }
        // name表示区域名，1表示实况天气
        WeatherSearchQuery mquery = new WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch mweathersearch = null;
        try {
            mweathersearch = new WeatherSearch(getActivity());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mweathersearch.setOnWeatherSearchListener(this);/**设置监听**/
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn();//异步搜索


    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                mTempText.setText(weatherLiveResult.getLiveResult().getTemperature() + "℃");
                AppUtils.showWeatherPic(mWeatherIcon, weatherLiveResult.getLiveResult().getWeather());
            }

        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {
    }

    /**
     * 轮播图点击
     */
    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    public void onClick(View view) {
        if (OnClickHelper.Companion.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.is_show_bus_line:/**跳转到公交到站界面**/
                // Coordinates are the "lat" and "lon" entries from AppUtils.delta, sent only when
                // a location has arrived; the target screen depends on the map-type preference.
                HashMap<String, Double> delta = null;
                if (mAMapLocation != null) {
                    delta = AppUtils.delta(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                }
                if (msf.getInt(getString(R.string.sf_map_type), 0) == 0) {
                    Intent intent = new Intent(mMainActivity, NearAmapActivity.class);
                    if (delta != null) {
                        intent.putExtra(getString(R.string.json_lat), delta.get("lat"));
                        intent.putExtra(getString(R.string.json_lng), delta.get("lon"));
                    }
                    // This button and the map button open the same screens and differ only in this
                    // flag: true here, false for the map button.
                    intent.putExtra(getString(R.string.is_show_bus_line),true);
                    mMainActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mMainActivity, NearBmapActivity.class);
                    if (delta != null) {
                        intent.putExtra(getString(R.string.json_lat), delta.get("lat"));
                        intent.putExtra(getString(R.string.json_lng), delta.get("lon"));
                    }
                    intent.putExtra(getString(R.string.is_show_bus_line),true);
                    mMainActivity.startActivity(intent);

                }
                break;
            case R.id.ft_b_custom:
                mMainActivity.startActivity(new Intent(mMainActivity, CustomerActivity.class));
                break;
            case R.id.ft_b_chartered:
                mMainActivity.startActivity(new Intent(mMainActivity, CharterActivity.class));
                break;
            case R.id.ft_b_advertise:
                Intent advertise = new Intent(mMainActivity, AdverteActivity.class);
                mMainActivity.startActivity(advertise);
                break;
            case R.id.search_ll:
            case R.id.ft_b_search:
                startActivity(new Intent(getActivity(), LocalSearchActivity.class));
                break;
            case R.id.city_name_tv:
            case R.id.location_iv:
                startActivity(new Intent(mMainActivity, CitySelectActivity.class));
                break;
            case R.id.ft_b_route:
                if (msf.getInt(getString(R.string.sf_map_type), 0) == 0) {
                    startActivity(new Intent(getActivity(), RouteActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), BDRouteActivity.class));
                }
                break;
            case R.id.ft_b_map:
                HashMap<String, Double> delta1 = null;
                if (mAMapLocation != null) {
                    delta1 = AppUtils.delta(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                }
                if (msf.getInt(getString(R.string.sf_map_type), 0) == 0) {
                    Intent intent = new Intent(mMainActivity, NearAmapActivity.class);
                    if (delta1 != null) {
                        intent.putExtra(getString(R.string.json_lat), delta1.get("lat"));
                        intent.putExtra(getString(R.string.json_lng), delta1.get("lon"));
                    }
                    intent.putExtra(getString(R.string.is_show_bus_line),false);
                    mMainActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mMainActivity, NearBmapActivity.class);
                    if (delta1 != null) {
                        intent.putExtra(getString(R.string.json_lat), delta1.get("lat"));
                        intent.putExtra(getString(R.string.json_lng), delta1.get("lon"));
                    }
                    intent.putExtra(getString(R.string.is_show_bus_line),false);
                    mMainActivity.startActivity(intent);

                }


                break;
            case R.id.ft_b_lost:
                Intent lostIntent = new Intent(mMainActivity, H5Activity.class);
                lostIntent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_lost));
                // The lost-article page is built from the application's second H5 base URL.
                lostIntent.putExtra(getString(R.string.args_url), application.getH5Url2() + "lost-article");
                mMainActivity.startActivity(lostIntent);
                break;
            case R.id.ft_ib_collect:
                // Collapsing the app bar first shows the list area, and checking the button then
                // moves the pager through onCheckedChanged.
                appBar.setExpanded(false);
                mSwitchView.check(R.id.ft_rb_collect);
                break;
            case R.id.ft_ib_near:
                appBar.setExpanded(false);
                mSwitchView.check(R.id.ft_rb_near);
                break;
            case R.id.ft_ll_weather:
                Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
                // The weather screen always gets the fixed city_name resource, not the located
                // cityName.
                weatherIntent.putExtra("extra_data", getString(R.string.city_name));
                startActivity(weatherIntent);
                break;
            case R.id.ft_tv_hint:
                Intent intentNotice = new Intent(getActivity(), H5Activity.class);
                intentNotice.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_notice));
                // The notice page path ends with the stored user id, or "0" when none is saved.
                intentNotice.putExtra(getString(R.string.args_url), application.getH5Url2() + "notice/" + msf.getString(getString(R.string.sf_user_id), "0"));
                startActivity(intentNotice);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onResume is released here, as the destroy pairs with the
        // EventBus registration from onCreate; so is a notice rotation started after onPause,
        // both its pending Timer start and its running cycle.
        if (mLocationReceiver != null) {
            mMainActivity.unregisterReceiver(mLocationReceiver);
        }
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * True only when neither coarse nor fine location permission is denied.
     */
    public boolean isHavePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LoadNewNotice event) {
        requestInform();
    }


    /**
     * Registered on the host activity in onResume; its callbacks read and write this fragment's
     * fields.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The location broadcast carries the location as a Parcelable under args_data; weather
            // and city name refresh on every such broadcast.
            if (intent.getAction().equals(getString(R.string.action_location))) {
                mAMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
                setweather();// 请求天气数据
                if (mAMapLocation != null) {
                    setLocationName(mAMapLocation.getCity());
                }
                // Stations are requested only while the list is still empty, so later location
                // updates do not refetch them.
                if (mNearStations.size() == 0) {
                    requestNear();
                }
            } else if (intent.getAction().equals(getString(R.string.action_refresh))) {
                // The refresh action always refetches, but requestNear still returns early if no
                // location has arrived yet.
                requestNear();
            }
        }
    }
}
