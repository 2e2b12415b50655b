/*
 * Builds and refreshes the account tab of the main screen. onCreate picks up the host
 * MainActivity, the application and the shared preferences file, which every later method reads.
 * onCreateView inflates the layout, wires click handlers, registers for EventBus events and fills
 * the ad banner from LitePal. Each onResume and onPause calls initUserInfo, which redraws the
 * account, real-name and balance views from preferences. Taps go through onClick, which checks the
 * stored account before opening login-gated screens. An OtherDeviceLoginEvent resets the account
 * view to its logged-out look.
 */
package com.cymeto.suqianbus.me.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.Adverte;
import com.cymeto.suqianbus.common.event.OtherDeviceLoginEvent;
import com.cymeto.suqianbus.common.event.RealNameCardRequestEventBus;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.me.FeedbackActivity;
import com.cymeto.suqianbus.me.LoginActivity;
import com.cymeto.suqianbus.me.OrderActivity;
import com.cymeto.suqianbus.me.PersonCenterActivity;
import com.cymeto.suqianbus.me.SettingActivity;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.HintDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Acts as the click listener for every wired view and as the banner's listener, so onClick has to
 * dispatch on the view id.
 */
public class MeFragment extends Fragment implements View.OnClickListener, OnBannerListener {

    private MainActivity mMainActivity;

    /**
     * 账号
     */
    private TextView mAccount;

    /**
     * 余额
     */
    private TextView mMoney;

    /**
     * 充值
     */
    private Button mBalance;

    /**
     * 管理
     */
    private Button mIc;

    /**
     * 订单
     */
    private Button mOrder;

    /**
     * 设置按钮
     */
    private ImageButton mSetting;

    private Banner mAd;

    /**
     * Image paths in the same order as mAdvertes, because they are added in loop order, so a
     * banner position indexes both lists.
     */
    private List<String> mAdUrls = new ArrayList<>();

    private List<Adverte> mAdvertes;

    private View mRootView;

    //意见反馈
    private ImageView feedBackIv;
    private TextView isRealNameTv;


    /**
     * Set in onCreate from the file named by R.string.constant_database; onCreateView,
     * initUserInfo and onClick all read login, news, payment and balance keys from it, so they
     * rely on onCreate having run first.
     */
    private SharedPreferences mSharedPreferences;


    private SuqianApplication application;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    //初始化宿主Activity和配置
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to MainActivity as its host; any other host throws
        // ClassCastException here.
        mMainActivity = (MainActivity) getActivity();
        application = (SuqianApplication) mMainActivity.getApplication();
        mSharedPreferences = mMainActivity.getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        // 解除注册
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregisters only when registered, pairing with the guarded register in onCreateView,
            // so the default bus keeps no reference to a destroyed fragment.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //加载显示页面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any exception while building the view is printed and swallowed, so the method still
        // returns mRootView, which keeps its last value if inflation itself fails.
        try {
            mRootView = inflater.inflate(R.layout.fragment_me, container, false);
            // 注册事件
            if (!EventBus.getDefault().isRegistered(this)) {
                // Guarded because onCreateView can run again for the same instance before
                // onDestroy unregisters it, and EventBus throws when the same subscriber registers
                // twice.
                EventBus.getDefault().register(this);
            }
            ChannelNameUtils.Companion.isKanKanBus();


            //账号
            mAccount = mRootView.findViewById(R.id.fm_tv_account);
            mAccount.setOnClickListener(this);
            //余额
            mMoney = mRootView.findViewById(R.id.fm_tv_balance);
            //充值
            mBalance = mRootView.findViewById(R.id.fm_b_balance);
            mBalance.setOnClickListener(this);
            //管理IC
            mIc = mRootView.findViewById(R.id.fm_b_ic);
            mIc.setOnClickListener(this);
            //查看订单
            mOrder = mRootView.findViewById(R.id.fm_b_order);
            //头像
            mRootView.findViewById(R.id.fm_iv_icon).setOnClickListener(this);
            //订单
            mOrder.setOnClickListener(this);
            //设置
            mSetting = mRootView.findViewById(R.id.fm_ib_setting);
            mSetting.setOnClickListener(this);

            //如果没有任何的更新就无需显示按钮
            try {
                // Both preference values default to 0 when the key is absent.
                int newsVersionCode = mSharedPreferences.getInt(getString(R.string.sf_newsVersion), 0);
                int installedVersionCode = mMainActivity.getPackageManager().getPackageInfo(mMainActivity.getPackageName(), 0).versionCode;
                int newsFlag = mSharedPreferences.getInt(getString(R.string.sf_news), 0);
                // The recharge and IC buttons are hidden only when the stored news version equals
                // the installed versionCode and the news flag is 0; for example, stored 12,
                // installed 12 and flag 0 hides them, while flag 1 or stored 11 leaves them
                // visible.
                if (newsVersionCode == installedVersionCode && newsFlag == 0) {
                    mIc.setVisibility(View.GONE);
                    mBalance.setVisibility(View.GONE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the app's own package cannot be found, the error is only logged and both
                // buttons stay visible.
                e.printStackTrace();
            }

            //广告轮播图
            mAd = mRootView.findViewById(R.id.fm_b_ad);

            // Only ads with show_place 3 feed this banner; mAdUrls is a field, so a new view
            // empties it before adding the URLs again.
            mAdvertes = LitePal.where("show_place = 3").find(Adverte.class);
            mAdUrls.clear();
            // With no matching ads the banner gets no images, loader or listener, yet start still
            // runs below.
            if (mAdvertes.size() > 0) {
                for (Adverte adverte : mAdvertes) {
                    mAdUrls.add(adverte.getImage_path());
                }
                mAd.isAutoPlay(true);
                mAd.setImages(mAdUrls); //加载广告链接
                mAd.setBannerStyle(BannerConfig.NOT_INDICATOR); //加载样式
                mAd.setImageLoader(new ImageLoader() { //加载图片
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // fitCenter scales each slide to fit inside the ImageView without
                        // cropping; loading through the application context ties the Glide request
                        // to the application rather than to this fragment.
                        RequestOptions options = new RequestOptions().fitCenter();
                        Glide.with(context.getApplicationContext()).setDefaultRequestOptions(options).load(path).into(imageView);
                    }
                });
                mAd.setBannerAnimation(Transformer.Default);//加载动画
                // Slides advance every 3000 ms.
                mAd.setDelayTime(3000); //滚动延时
                mAd.setOnBannerListener(this);
            }
            mAd.start(); //打开滚动

            // 意见反馈
            feedBackIv = mRootView.findViewById(R.id.feed_back_iv);
            feedBackIv.setOnClickListener(this);
            //是否实名认证
            isRealNameTv = mRootView.findViewById(R.id.is_real_name_tv);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so changes made in the login, settings or payment screens show
        // when the user returns.
        initUserInfo();
    }

    /**
     * Reads everything from preferences and nothing from the network; an empty stored account is
     * treated as logged out.
     */
    public void initUserInfo() {

        String registAccount = mSharedPreferences.getString(getString(R.string.sf_user_account), "");
        String cityUserName = mSharedPreferences.getString(getString(R.string.city_user_name), "");

        if (TextUtils.isEmpty(registAccount)) { //登录可用
            if (!(ChannelNameUtils.Companion.isKanKanBus())) {
                // The login background is applied only when isKanKanBus is false, while the login
                // text is set either way.
                mAccount.setBackgroundResource(R.drawable.bg_me_login);
            }
            mAccount.setText("我要登录");
            isRealNameTv.setVisibility(View.GONE);
            ChannelNameUtils.Companion.isKanKanBus();
        } else {

            if (!TextUtils.isEmpty(cityUserName)) {
                isRealNameTv.setText("已认证");
                isRealNameTv.setVisibility(View.GONE);
            } else {
                isRealNameTv.setVisibility(View.GONE);
                // The real-name tap handler is attached only when no city user name is stored.
                isRealNameTv.setOnClickListener(this);
            }

            ChannelNameUtils.Companion.isKanKanBus();
            mAccount.setBackgroundColor(0);
            // Keeps the first three characters and everything from index 7 on, with four stars
            // between; for example "12345678901" becomes "123****8901".
            registAccount = registAccount.substring(0, 3) + "****" + registAccount.substring(7, registAccount.length());
            mAccount.setText(registAccount);
        }

        // The balance shows only when a pay password is stored; the float defaults to 0 and is
        // printed with a trailing space, so 12.5 becomes "12.5 ".
        if (!TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_pay_pwd), ""))) {
            mMoney.setText(mSharedPreferences.getFloat(getString(R.string.sf_pay_balance), 0) + " ");
        } else {
            mMoney.setText("请激活支付账号 ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also redraws on pause, so the views match the stored values at that moment too.
        initUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Returns before any branch when OnClickHelper.isFastClick returns true.
        if (OnClickHelper.Companion.isFastClick()) return;
        switch (view.getId()) {
            case R.id.fm_tv_account: //账号
                // The account text opens login only when no account is stored; tapping it while
                // logged in does nothing.
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) { //登录可用
                    mMainActivity.startActivity(new Intent(mMainActivity, LoginActivity.class));
                }
                break;
            case R.id.fm_b_balance: //账号余额
                Intent balance = new Intent(mMainActivity, H5Activity.class);
                balance.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_null));
                // Both H5 buttons append a path segment to the application's H5 base URL, here
                // ending in 402/余额, and pass the flag_null integer resource as the flag extra.
                balance.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url() + "402/余额");
                startActivity(balance);
                break;
            case R.id.fm_b_ic: //IC卡
                Intent intent = new Intent(mMainActivity, H5Activity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_null));
                intent.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url() + "402/IC卡");
                startActivity(intent);
                break;
            case R.id.fm_b_order: //查看订单
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    // The listener starts LoginActivity only when confirm is false; the login
                    // label is set through setNegativeButton and the cancel label through
                    // setPositiveButton.
                    new HintDialog(mMainActivity).setContent("您当前未登录账号，是否登录？").setNegativeButton("登 录").setPositiveButton("取 消").setListener(new HintDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm == false) {
                                startActivity(new Intent(mMainActivity, LoginActivity.class));
                            }
                        }
                    }).show();
                } else {
                    mMainActivity.startActivity(new Intent(mMainActivity, OrderActivity.class));
                }
                break;
            case R.id.fm_iv_icon:  //头像
                //用户登录后才可以进入个人中心
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    ToastUtil.showShor("请先登录账号");
                    // Returns rather than breaking, after a short toast, when no account is
                    // stored.
                    return;
                }
                mMainActivity.startActivity(new Intent(mMainActivity, PersonCenterActivity.class));
                break;
            case R.id.fm_ib_setting:  //设置
                mMainActivity.startActivity(new Intent(mMainActivity, SettingActivity.class));
                break;
            case R.id.feed_back_iv:  //意见反馈
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    // Uses the same login prompt as the order button; only users with a stored
                    // account reach FeedbackActivity.
                    new HintDialog(mMainActivity).setContent("您当前未登录账号，是否登录？").setNegativeButton("登 录").setPositiveButton("取 消").setListener(new HintDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm == false) {
                                startActivity(new Intent(mMainActivity, LoginActivity.class));
                            }
                        }
                    }).show();
                } else {
                    mMainActivity.startActivity(new Intent(mMainActivity, FeedbackActivity.class));
                }
                break;
            case R.id.is_real_name_tv:      //实名认证
                // Hands the request straight to the host's onMainThread with false instead of
                // posting it on the bus.
                mMainActivity.onMainThread(new RealNameCardRequestEventBus(false));
                break;
            default:
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
    }

    // 其他设备登录时恢复未登录状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(OtherDeviceLoginEvent event) {
        mAccount.setBackgroundResource(R.drawable.bg_me_login);
        mAccount.setText("我要登录");
        isRealNameTv.setVisibility(View.GONE);
    }

}
