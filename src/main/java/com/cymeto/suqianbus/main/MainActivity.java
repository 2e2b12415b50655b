/*
 * Runs the app's four-tab home screen and the background jobs that belong to it. initView links a
 * ViewPager of four fragments to the bottom menu and registers receivers for location,
 * connectivity and download completion. It then uses stored preferences and the channel checks to
 * decide whether to ask the version server for an update. An update reply can open UpdateDialog
 * and queue the APK in DownloadManager; when the completion broadcast arrives and install
 * permission is held, a signature-checked APK goes to the system installer. While an account is
 * stored, pollingThread reports to the server every TIME_2_MINUTE on the shared application
 * handler, and EventBus subscribers restart polling or show the real-name dialog.
 */
package com.cymeto.suqianbus.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitInterface;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.constants.NumberConstants;
import com.cymeto.suqianbus.common.event.LoginEvent;
import com.cymeto.suqianbus.common.event.OtherDeviceLoginEvent;
import com.cymeto.suqianbus.common.event.RealNameCardRequestEventBus;
import com.cymeto.suqianbus.common.event.RequestLocationEvent;
import com.cymeto.suqianbus.common.event.StartPollEvent;
import com.cymeto.suqianbus.common.mvpbase.BaseActivity;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.main.bean.OrCodeResponse;
import com.cymeto.suqianbus.main.presenter.MainPresenter;
import com.cymeto.suqianbus.main.view.MainView;
import com.cymeto.suqianbus.me.LoginActivity;
import com.cymeto.suqianbus.me.fragment.MeFragment;
import com.cymeto.suqianbus.news.CompanyFragment;
import com.cymeto.suqianbus.news.NewsFragment;
import com.cymeto.suqianbus.trip.fragment.TripFragment;
import com.cymeto.suqianbus.trip.utils.QueryHelper;
import com.cymeto.suqianbus.trip.widget.NoScrollViewPager;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.NetWorkUtils;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.AmapLocationService;
import com.cymeto.suqianbus.widget.CommonDialogBuild;
import com.cymeto.suqianbus.widget.HintDialog;
import com.cymeto.suqianbus.widget.InitService;
import com.cymeto.suqianbus.widget.ServiceHelper;
import com.cymeto.suqianbus.widget.UpdateDialog;
import com.cymeto.suqianbus.widget.ViewpagerAdapter;
import com.cymeto.suqianbus.widget.dialog.RealNameCardRequestDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends BaseActivity<MainView, MainPresenter> implements RadioGroup.OnCheckedChangeListener, MainView {
    /**
     * The four bottom menu views whose selected state checkPager sets together.
     */
    private View amRBhome, amRBnews, amRBcompany, amRBme;
    private NoScrollViewPager mViewPager;
    private ImageButton mScanCode;
    /**
     * Preferences file named by constant_database, opened in initView; it is null before initView
     * runs, and most of the handlers below read it.
     */
    private SharedPreferences msp;
    private RadioGroup mMenu;
    private NetWorkBroadcastReceiver netWorkReceiver;
    /**
     * Both location permissions, requested together under code 1097 by requestLocationPermission.
     */
    protected String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Requested under code 1001; onRequestPermissionsResult resumes a pending install once it is
     * granted.
     */
    protected String[] needPermissionsInstall = {Manifest.permission.REQUEST_INSTALL_PACKAGES,};
    CommonDialogBuild commonDialogBuild = null;
    /**
     * True from initView until the first location broadcast arrives; LocationReceiver clears it
     * when it unregisters itself, and onDestroy reads it to tell whether that receiver is still
     * registered.
     */
    boolean isFirstIn = false;
    /**
     * The same instance initPresenter returns, kept so callbacks and the polling runnable can call
     * it directly.
     */
    MainPresenter mPresenter = null;
    //下载文件名称
    private String apkName;
    //下载管理器
    private DownloadManager downloadManager;
    /**
     * Filled in the background by QueryTask and read when the user confirms an update, to choose
     * between the two download URLs; it stays null until that task finishes.
     */
    private String tempIp;

    private NoScrollViewPager am_vp_content;
    private RelativeLayout am_ll_none;
    private Button am_btn_reload;

    /**
     * Updated by NetWorkBroadcastReceiver on each connectivity broadcast and read by the scan
     * button; false until the first broadcast arrives.
     */
    private boolean netWorkConnect;
    /**
     * Download-complete intent held while install permission is being requested, so it can be
     * replayed after the grant.
     */
    Intent installIntent = null;
    /**
     * Self-rescheduling poll: each run reports to the server, then removes any pending copy of
     * itself before posting the next, so only one run of it is queued. Example: a run at minute 0
     * queues the next for minute 2, then minute 4. This continues until onResume,
     * otherPhoneLoginNow or a StartPollEvent removes or restarts it.
     */
    public Runnable pollingThread = new Runnable() {
        @Override
        public void run() {
            mPresenter.pollingInfoToServer();
            SuqianApplication.mHandler.removeCallbacks(pollingThread);
            SuqianApplication.mHandler.postDelayed(pollingThread, NumberConstants.StaticParams.getTIME_2_MINUTE());
        }
    };
    RealNameCardRequestDialog realNameCardRequestDialog = null;
    /**
     * Milliseconds within which a second back press must follow the first to exit.
     */
    private static final int BACK_PRESSED_INTERVAL = 2000;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long currentBackPressedTime = 0L;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every receiver registered in initView must be unregistered here or it outlives the
        // activity; the null checks cover an initView that threw before registering them.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
        }
        // still registered while no location has arrived
        if (isFirstIn && mLocationReceiver != null) {
            // Unregistering a receiver that was already unregistered throws
            // IllegalArgumentException, which is what the isFirstIn guard prevents.
            unregisterReceiver(mLocationReceiver);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reads the checked id from the group rather than the checkedId argument; positions 0 to 3
        // follow the order in which initView adds fragments to fragmentList.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.am_rb_home:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.am_rb_news:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.am_rb_company:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.am_rb_me:
                mViewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public void onViewClick(View view) {
        // Each menu view maps to one page index and marks only itself selected, so exactly one of
        // the four shows as selected.
        switch (view.getId()) {
            case R.id.am_rb_home:
                checkPager(0, true, false, false, false);
                break;
            case R.id.am_rb_news:
                checkPager(1, false, true, false, false);
                break;
            case R.id.am_rb_company:
                checkPager(2, false, false, true, false);
                break;
            case R.id.am_rb_me:
                checkPager(3, false, false, false, true);
                break;
        }
    }

    /**
     * Moves the pager and sets the selected state of all four menu views at once; callers pass
     * exactly one true flag, matching position.
     */
    private void checkPager(int position, boolean home, boolean news, boolean company, boolean me) {
        mViewPager.setCurrentItem(position);
        amRBhome.setSelected(home);
        amRBnews.setSelected(news);
        amRBcompany.setSelected(company);
        amRBme.setSelected(me);
    }


    /**
     * True only when neither location permission is denied, which means both are granted.
     */
    public boolean isHavePermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Resets any dialog previously built from the shared CommonDialogBuild instance before
     * building a new one; confirming asks for install permission under code 1001, handled in
     * onRequestPermissionsResult.
     */
    public void requestInstallPermission() {
        if (commonDialogBuild != null) {
            commonDialogBuild.reset();
        }
        commonDialogBuild = CommonDialogBuild.getInstance().createDialog(this).setConfirmlOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(MainActivity.this, needPermissionsInstall, 1001);
            }
        }).setCancelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).showDialog().isShowCancel(true).setContent("为了方便更新应用版本，您手机的安装权限,您确定要申请吗？");
    }

    /**
     * Confirm requests both location permissions under code 1097; cancel resets the shared dialog
     * builder.
     */
    public void requestLocationPermission() {
        commonDialogBuild = CommonDialogBuild.getInstance().createDialog(this).setConfirmlOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(MainActivity.this, needPermissions, 1097);
            }
        }).setCancelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialogBuild != null) {
                    commonDialogBuild.reset();
                }
            }
        }).showDialog().isShowCancel(true).setContent("为了在地图上显示您的位置，您手机的定位权限,您确定要申请吗？");
    }

    @Override
    public void addListener() {
        // Registers this activity as the click listener of the four menu views, so their taps
        // reach onViewClick.
        amRBhome.setOnClickListener(this);
        amRBnews.setOnClickListener(this);
        amRBcompany.setOnClickListener(this);
        amRBme.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // All setup runs inside one try, so an exception stops the remaining steps and is only
        // printed.
        try {
            startService(new Intent(MainActivity.this, InitService.class));
            // Privacy consent is recorded as shown and agreed for both the location and the search
            // SDK before AmapLocationService is created further down.
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(this, true);
            com.amap.api.services.core.ServiceSettings.updatePrivacyShow(this, true, true);
            amRBhome = findViewById(R.id.am_rb_home);
            amRBnews = findViewById(R.id.am_rb_news);
            amRBcompany = findViewById(R.id.am_rb_company);
            amRBme = findViewById(R.id.am_rb_me);
            // Opens the window in which the location receiver registered next is live;
            // LocationReceiver closes it.
            isFirstIn = true;
            mLocationReceiver = new LocationReceiver();
            IntentFilter locationFilter = new IntentFilter();
            locationFilter.addAction(getString(R.string.action_location));
            registerReceiver(mLocationReceiver, locationFilter);

            netWorkReceiver = new NetWorkBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // Connectivity broadcast that NetWorkBroadcastReceiver uses to switch the offline
            // panel on or off.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netWorkReceiver, filter);
            am_ll_none = findViewById(R.id.am_ll_none);
            am_btn_reload = findViewById(R.id.am_btn_reload);
            am_vp_content = findViewById(R.id.am_vp_content);

            ServiceHelper.isAppWithNoticeOpen(this);
            msp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
            mMenu = findViewById(R.id.am_rg_menu);
            fragmentList = new ArrayList<>();
            mMenu.setOnCheckedChangeListener(this);

            newsFragment = NewsFragment.newInstance();
            companyFragment = CompanyFragment.newInstance();
            // Page order is fixed: trip first, two channel-dependent middle pages, me last. That
            // gives four pages for menu indices 0 to 3.
            fragmentList.add(TripFragment.newInstance());
            if (ChannelNameUtils.Companion.isKanKanBus()) {
                fragmentList.add(new TransferFragment());
                fragmentList.add(new LocalLineFragment());

            } else {
                fragmentList.add(newsFragment);
                fragmentList.add(companyFragment);
            }
            fragmentList.add(MeFragment.newInstance());
            mViewPager = findViewById(R.id.am_vp_content);
            // A limit of 3 with four pages keeps every page's fragment alive while any one is
            // shown.
            mViewPager.setOffscreenPageLimit(3);
            ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragmentList);
            mViewPager.setAdapter(viewpagerAdapter);
            mViewPager.setScanScroll(false);
            mScanCode = findViewById(R.id.am_ib_scancode);
            try {
                Log.d("anInt", "newVersion: ." + msp.getInt(getString(R.string.sf_newsVersion), 0));
                // Hides the scan button and news tab only when the stored news version equals the
                // installed versionCode and the stored news flag is 0. Example: stored 15,
                // installed 15, flag 0 hides them; flag 1, or stored 14, shows them.
                if (msp.getInt(getString(R.string.sf_newsVersion), 0) == getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionCode && msp.getInt(getString(R.string.sf_news), 0) == 0) {
                    mScanCode.setVisibility(View.GONE);
                    amRBnews.setVisibility(View.GONE);
                } else {
                    mScanCode.setVisibility(View.VISIBLE);
                    amRBnews.setVisibility(View.VISIBLE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // For these two channels the scan button and its spacer are always hidden, overriding
            // the visibility chosen just above.
            if (ChannelNameUtils.Companion.isPeiXianBus() || ChannelNameUtils.Companion.isKanKanBus()) {
                mScanCode.setVisibility(View.GONE);
                findViewById(R.id.arcode_width).setVisibility(View.GONE);
            }
            mScanCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!netWorkConnect) {
                        ToastUtil.showShor("当前网络不可用");
                    }
                    // With no stored account, login is offered instead. The HintDialog negative
                    // button carries the login label, so confirm == false is the login choice.
                    if (TextUtils.isEmpty(msp.getString(getString(R.string.sf_user_account), ""))) {
                        new HintDialog(MainActivity.this)
                                .setContent("您当前未登录账号，是否登录？")
                                .setNegativeButton("登 录")
                                .setPositiveButton("取 消")
                                .setListener(new HintDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (!confirm) {
                                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                        }
                                    }
                                }).show();

                    } else {
                        Intent intentOrcode = new Intent();
                        intentOrcode.putExtra(getString(R.string.args_flag), getResources()
                                .getInteger(R.integer.flag_null_20018));
                        // URL built and saved by requestOrcodeSuccess. While it is empty,
                        // ErrorActivity is opened with the H5 base URL plus a fixed path instead.
                        String orcodeUrl = msp.getString(getString(R.string.url_api_orcode), "");
                        Log.e("string", "onClick:string " + orcodeUrl);
                        if (TextUtils.isEmpty(orcodeUrl)) {
                            intentOrcode.setClass(MainActivity.this, ErrorActivity.class);
                            intentOrcode.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url() + "402/二维码");
                        } else {
                            intentOrcode.setClass(MainActivity.this, H5Activity.class);
                            intentOrcode.putExtra(getString(R.string.args_url), orcodeUrl);
                        }
                        startActivity(intentOrcode);
                    }
                }
            });
            // Guarded so that a second initView on the same instance does not register a second
            // download receiver.
            if (updateReceiver == null) {
                updateReceiver = new UpdateBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                registerReceiver(updateReceiver, intentFilter);
            }
            // Read before the branch below; updateAppHint writes it back to false after each
            // successful version reply.
            boolean homeLogin = msp.getBoolean("is_home_login", false);

            am_btn_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks connectivity directly instead of relying on netWorkConnect, then
                    // retries the version request.
                    if (!NetWorkUtils.isNetWorkConnect(MainActivity.this)) {
                        Toast.makeText(MainActivity.this, "当前网络不可用", Toast.LENGTH_LONG).show();
                    } else {
                        requestVersion();
                    }
                }
            });

            ImageButton am_ib_back = findViewById(R.id.am_ib_back);
            am_ib_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the offline panel without waiting for a connectivity broadcast.
                    am_ll_none.setVisibility(View.GONE);
                    am_vp_content.setVisibility(View.VISIBLE);
                }
            });
            checkPager(0, true, false, false, false);
            SharedPreferences sp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
            // Local that shadows the isFirstIn field; it comes from is_first_in_app, which
            // defaults to true and is set to false at the end of this branch.
            boolean isFirstIn = sp.getBoolean("is_first_in_app", true);
            // These two channels request the version on every launch. Other channels request it on
            // the first launch, and on later launches only when is_home_login is stored as true.
            if (ChannelNameUtils.Companion.isPeiXianBus() || ChannelNameUtils.Companion.isKanKanBus()) {
                requestVersion();
            } else {
                if (!isFirstIn) {
                    AmapLocationService.getInstance(this);
                    findViewById(R.id.pager_img).setVisibility(View.GONE);
                    if (homeLogin) {
                        requestVersion();
                    }
                } else {
                    findViewById(R.id.pager_img).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_tv).setVisibility(View.GONE);
                }
                findViewById(R.id.iv_tv).setVisibility(View.VISIBLE);
                // The image pager uses pagerAdapter, whose page count follows list.
                imGviewPager = findViewById(R.id.viewpager);
                imGviewPager.setAdapter(pagerAdapter);
                if (isFirstIn) {
                    requestVersion();
                }
                AmapLocationService.getInstance(this);
                findViewById(R.id.pager_img).setVisibility(View.GONE);
                // commit writes synchronously, so the next launch reads false even if the process
                // ends right after.
                sp.edit().putBoolean("is_first_in_app", false).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
        String account = sp.getString(getString(R.string.sf_user_account), "");
        // Clears every callback and message on the shared application handler, not just the poll.
        // It then restarts polling at once only when an account is stored, so a logged-out user
        // gets no polling.
        SuqianApplication.mHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(account)) {
            SuqianApplication.mHandler.post(pollingThread);
        }
        super.onResume();

    }

    @Override
    public MainPresenter initPresenter() {
        mPresenter = new MainPresenter();
        return mPresenter;
    }

    @Override
    public void initData() {
        EventBus.getDefault().post(new LoginEvent());
    }

    @Override
    public void otherPhoneLoginNow(String loginString) {
        if (mPresenter != null) {
            Activity currentAcitivty = SuqianApplication.getCurrentAcitivty();
            if (currentAcitivty != null && !currentAcitivty.isFinishing()) {
                CommonDialogBuild.getInstance().createDialog(currentAcitivty).setContent(loginString)
                        .setConfirmlOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm logs the user out locally. It removes the session,
                                // account and profile keys with a synchronous commit and stops
                                // polling, then notifies listeners through EventBus and a
                                // broadcast on action_ok.
                                SharedPreferences sp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
                                sp.edit().remove(getString(R.string.sf_user_id)).remove(getString(R.string.sf_session))
                                        .remove(getString(R.string.sf_user_pwd)).remove(getString(R.string.sf_pay_pwd))
                                        .remove(getString(R.string.sf_user_account)).remove(getString(R.string.sf_remark))
                                        .remove(getString(R.string.sf_true_name)).remove(getString(R.string.sf_birth))
                                        .remove(getString(R.string.sf_nick_name)).remove(getString(R.string.sf_pay_balance))
                                        .remove(getString(R.string.sf_ic_card)).remove(getString(R.string.sf_identity_card)).commit();
                                SuqianApplication.mHandler.removeCallbacks(pollingThread);
                                OtherDeviceLoginEvent logoutEvent = new OtherDeviceLoginEvent("账号在其他设备登录");
                                logoutEvent.setMsg("账号在其他设备登录");
                                EventBus.getDefault().post(logoutEvent);
                                sendBroadcast(new Intent(getString(R.string.action_ok)));
                            }
                        }).showDialog().reset();
                // Polling stops as soon as the dialog is shown, before the user confirms.
                SuqianApplication.mHandler.removeCallbacks(pollingThread);
            }
        }
    }

    public void relaceChar(String content) {
        for (int i = 0; i < content.length(); i++) {
        }
    }

    @Override
    public void requestOrcodeSuccess(OrCodeResponse response) {
        try {
            // Each part is percent-encoded so characters such as space or = survive in the query
            // string; for example "a b=" becomes "a+b%3D". "UTF8" is an accepted alias for the
            // UTF-8 charset.
            String token = URLEncoder.encode(response.getToken(), "UTF8");
            String sign = URLEncoder.encode(response.getSign(), "UTF8");
            String conts = URLEncoder.encode(response.getConts(), "UTF8");
            String url = response.getUrl() + "?" +
                    "token=" + token +
                    "&sign=" + sign +
                    "&conts=" + conts;

            Log.e("urlTemp", url);
            // Saved for the scan button, which opens this URL in H5Activity.
            msp.edit().putString(getString(R.string.url_api_orcode), url).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * DownloadManager id of the queued APK; installApk ignores completion broadcasts that carry
     * any other id.
     */
    private long download_id;

    private void installApk(Context context, Intent intent) {
        try {
            // -1 is the fallback when the broadcast carries no download id.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (download_id == downId) {
                // apkName comes from the last path segment of the download URL, and only names
                // ending in .apk go on to install.
                if (apkName != null && apkName.endsWith(".apk")) {
                    File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
                    // The downloaded APK must carry the same signing certificates as the running
                    // app, otherwise nothing is launched.
                    if (!hasSameSignatures(context, apkFile)) {
                        return;
                    }
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri apkUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        apkUri = FileProvider.getUriForFile(context, "com.cymeto.loudibus.fileprovider", apkFile);
                        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        viewIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        apkUri = Uri.fromFile(apkFile);
                        viewIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    }
                    startActivity(viewIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the certificate sets, so order and duplicates do not matter. For example, an
     * archive signed with {A} matches an app signed with {A} but not one signed with {A, B}.
     * Missing info, an empty signature array or any exception gives false.
     */
    private boolean hasSameSignatures(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(ownInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void requestVersion() {
        // A new Retrofit client is built on each call against the version_url base.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.version_url))
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // replies on the main thread, on any host
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<RetrofitResponse> call = retrofitInterface.getVersion();
        call.enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                if (response.body() != null) {
                    int result_code;
                    // The two channel types return the status in different fields of the reply
                    // header.
                    boolean kanKanBus = ChannelNameUtils.Companion.isKanKanBus();
                    if (kanKanBus) {
                        result_code = response.body().head.result;
                    } else {
                        result_code = response.body().head.result_code;
                    }
                    // Only a status equal to the result_200 resource is acted on; other statuses,
                    // empty bodies and failures leave the screen unchanged.
                    if (result_code == getResources().getInteger(R.integer.result_200)) {
                        //有结果，根据版本号判断是否有新版本
                        updateAppHint(response.body().content.newsVersion, response.body().content.news,
                                response.body().content.androidVersion,
                                response.body().content.androidUpdate,
                                response.body().content.androidDownLoad,
                                response.body().content.androidDownLoadMobile,
                                response.body().content.h5Address,
                                response.body().content.forcedUpgrade);
                    }
                }
            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                Log.e("TAG", "onFailure: 失败");
            }
        });
    }

    public void updateAppHint(int newVersion, int news, String androidVersion,
                              String androidUpdate, String androidDownLoad, String androidDownLoadMobile,
                              String h5Address, int forcedUpgrade) {
        // Starts the lookup that fills tempIp in the background so the update dialog can choose a
        // URL when the user confirms; if it has not finished by then, the default URL is used.
        QueryTask queryTask = new QueryTask();
        queryTask.execute();
        // Clears the home-login flag, so a later non-first launch skips the version request until
        // the flag is set again.
        msp.edit().putBoolean("is_home_login", false).commit();
        // If the package lookup fails, versionCode stays 0 and any positive server version counts
        // as newer.
        int versionCode = 0;
        String versionName = "";
        try {
            versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            versionCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Offers an update only when the server's version code is strictly greater: installed 12
        // with server 13 opens the dialog, 13 with 13 does nothing.
        if (versionCode < newVersion) {
            msp.edit().putString(getString(R.string.sf_new_version), androidVersion)
                    .putString(getString(R.string.sf_new_download), androidDownLoad)
                    .putString(getString(R.string.sf_new_content), androidUpdate)
                    .putString(getString(R.string.sf_moblile_download), androidDownLoadMobile)
                    .putString(getString(R.string.sf_url_h5), h5Address).apply();
            new UpdateDialog(this, R.style.dialog, androidUpdate, new UpdateDialog.OnCloseListener() {
                @Override

                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // Example: a download path ending in "files/app.apk" gives apkName
                        // "app.apk", used both as the saved file name and by installApk.
                        String[] split = androidDownLoad.split("/");
                        apkName = split[split.length - 1];
                        Uri uri;
                        // The mobile download URL is chosen only when the text from QueryTask
                        // contains the tested literal; a null or empty tempIp falls back to the
                        // default URL.
                        if (!TextUtils.isEmpty(tempIp) && tempIp.contains("移动")) {
                            uri = Uri.parse(androidDownLoadMobile);
                        } else {
                            uri = Uri.parse(androidDownLoad);
                        }
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        //指定下载路径和下载文件名
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
                        //在通知栏中显示，下载完成后仍保留通知
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // Completion of this download is also broadcast to
                        // UpdateBroadcastReceiver, which compares its id with download_id.
                        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        //获取下载任务ID
                        download_id = downloadManager.enqueue(request);
                    }
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Keeps both QueryHelper calls off the main thread; the result is written to tempIp rather
     * than returned.
     */
    class QueryTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String strNetLocalIp = QueryHelper.getNetIp();
            tempIp = QueryHelper.queryIP(strNetLocalIp);
            return null;
        }
    }

    @Override
    protected void onStop() {
        // Records only when the whole process, not just this activity, reports background
        // importance.
        if (isRunBackground(this)) {
            isBackground = true;
        }
        super.onStop();
    }

    boolean isBackground = false;

    /**
     * Finds this app's own process among the running ones and reports whether its importance is
     * exactly IMPORTANCE_BACKGROUND; any other level gives false, and so does finding no matching
     * process.
     */
    public static boolean isRunBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * On Android 8.0 and later the app must be allowed to request package installs. Otherwise the
     * intent is parked in installIntent and permission is requested before installing.
     */
    class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean canRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
                    if (canRequestPackageInstalls) {
                        installApk(context, intent);
                    } else {
                        installIntent = intent;
                        requestInstallPermission();
                    }
                } else {
                    installApk(context, intent);
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms shows the hint and stores 10000. A second press at
            // 11500 falls within 2000 ms and exits; a press at 12500 instead shows the hint again.
            if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
                currentBackPressedTime = System.currentTimeMillis();
                ToastUtil.show(this, "再按一次返回键退出程序");
            } else {
                Log.e("logout", "用户点击退出");
                // finishAffinity closes the activities in this task, then System.exit ends the
                // process.
                finishAffinity();
                System.exit(0);
                finish();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code used by requestInstallPermission. Other codes, such as 1097
        // from requestLocationPermission, are not handled here.
        if (requestCode == 1001) {
            // An empty grantResults means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (installIntent != null) {
                    // Replays the download-complete intent saved by UpdateBroadcastReceiver, going
                    // through the same id and signature checks.
                    installApk(this, installIntent);
                }
            } else {
                showMissingPermissionDialog();
                ToastUtil.showShor("请给予应用安装权限");
            }
        }
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(StartPollEvent event) {
        // Restarts polling after a full TIME_2_MINUTE delay rather than at once; removing first
        // leaves a single pending run.
        SuqianApplication.mHandler.removeCallbacks(pollingThread);
        SuqianApplication.mHandler.postDelayed(pollingThread, NumberConstants.StaticParams.getTIME_2_MINUTE());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(RequestLocationEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(RealNameCardRequestEventBus event) {
        if (ChannelNameUtils.Companion.isPeiXianBus()) return;
        // The dialog appears when the event says real-name and card binding are not both done, or
        // when no city user name is stored; otherwise QR code data is requested from the
        // presenter.
        if (!event.isRealNameAndBindCard() || TextUtils.isEmpty(msp.getString(getString(R.string.city_user_name), ""))) {
            // The dialog is created only once and reused.
            if (realNameCardRequestDialog == null) {
                realNameCardRequestDialog = new RealNameCardRequestDialog(this);
                realNameCardRequestDialog.setOnBindAccountListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MainActivity.this, BindAccountActivity.class));
                    }
                });
                realNameCardRequestDialog.setOnBindRealNameListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MainActivity.this, BindRealNameActivity.class));
                    }
                });
            }
            realNameCardRequestDialog.show();
        } else {
            mPresenter.requestOrCode();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    private NewsFragment newsFragment;
    private CompanyFragment companyFragment;
    private List<Fragment> fragmentList;
    private BroadcastReceiver updateReceiver;
    private RelativeLayout am_rl_none;
    private RelativeLayout am_rl_all;
    private LocationReceiver mLocationReceiver;
    private BridgeWebView webView;
    private ViewPager imGviewPager;

    /**
     * Switches between the offline panel and the pager on each connectivity broadcast and keeps
     * netWorkConnect current for the scan button.
     */
    class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            netWorkConnect = NetWorkUtils.isNetWorkConnect(context);
            Log.i("fgdssd", "onReceive: " + netWorkConnect);
            if (!netWorkConnect) {
                am_ll_none.setVisibility(View.VISIBLE);
                am_vp_content.setVisibility(View.GONE);
            } else {
                am_ll_none.setVisibility(View.GONE);
                am_vp_content.setVisibility(View.VISIBLE);
            }
        }

    }

    AMapLocation aMapLocation;


    /**
     * Stores the location parcel from each broadcast. Only the first one, while isFirstIn is true,
     * goes to statisticsUserNumber, and then this receiver unregisters itself, so no later
     * locations arrive.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.action_location))) {
                aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
                if (isFirstIn) {
                    isFirstIn = false;
                    mPresenter.statisticsUserNumber(aMapLocation);
                    // 移除注册的广播
                    unregisterReceiver(mLocationReceiver);
                }
            }
        }
    }

    /**
     * Items shown by pagerAdapter; each entry is handed to Glide as the load source, and an empty
     * list shows no pages.
     */
    public List<Integer> list = new ArrayList<>();
    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }


        // Builds a full-size ImageView per page, adds it to the container and returns the view
        // itself as the page key. isViewFromObject compares that key by identity and destroyItem
        // removes it.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int img = list.get(position);
            ImageView imageView = new ImageView(MainActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(MainActivity.this).load(list.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
}
