/*
 * Runs the splash screen: it marks the home login flag, declares AMap privacy consent from the
 * stored agreement flag, starts a high-accuracy location client and fetches the version and H5
 * configuration over Retrofit. Location fixes leave through EventBus as RVEvent; the configuration
 * lands in the shared preferences file `msp` and in the application's weather URL. A first launch
 * shows the privacy dialog, while an accepted agreement schedules the jump to MainActivity after 3
 * seconds. A SaveDataEvent starts the permission chain, storage first and location second, each
 * behind an explanatory dialog. Every branch of that chain ends in initAd, which itself ends in
 * the same jump.
 */
package com.cymeto.suqianbus.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beizi.fusion.SplashAd;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kwad.sdk.core.imageloader.utils.L;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitInterface;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.event.SaveDataEvent;
import com.cymeto.suqianbus.common.mvpbase.BaseActivity;
import com.cymeto.suqianbus.main.presenter.SplashPresenter;
import com.cymeto.suqianbus.main.view.ISplashView;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.widget.CommonDialogBuild;
import com.cymeto.suqianbus.widget.PrivacyAgreementDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity<ISplashView, SplashPresenter> implements OnBannerListener, ISplashView {
    /**
     * Read once in onCreate from the "is_agree_agreement" key, default false. It both feeds the
     * AMap consent calls and decides between showing the privacy dialog and jumping straight on.
     */
    private boolean is_agree_agreement;
    @Override
    public void OnBannerClick ( int position ) {
    }

    @Override
    public int getLayoutId () {
        return R.layout.activity_spalash;
    }

    @Override
    public void initData () {
    }

    @Override
    public void initView () {
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    /**
     * 设置状态栏字体颜色是否黑色
     */
    public boolean isBarDarkFont() {
        return false;
    }

    /**
     * Banner image loader that loads through Glide with the application context, so a load is
     * bound to the application's lifecycle rather than this activity's.
     */
    private class AdImageLoader extends ImageLoader {
        @Override
        public void displayImage ( Context context, Object path, ImageView imageView ) {
            //Glide 加载图片简单用法
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }

    /**
     * Seconds left in the countdown driven by `handler`; it only changes inside handleMessage and
     * nextAd.
     */
    public int countDown;

    /**
     * Each message either decrements and re-posts itself one second later, or at zero calls nextAd
     * and stops re-posting. For example, countDown 2 ticks to 1, then to 0, and the third message
     * resets it to 3 with no further message.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage ( Message msg ) {
            super.handleMessage(msg);
            if ( countDown == 0 ) {
                nextAd();
            } else {
                countDown--;
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    private void nextAd() {
        // Resets the counter only; it posts no message, so the countdown stays idle until
        // something sends to `handler` again.
        countDown = 3;
    }

    public Banner mAd;
    public SharedPreferences msp;
    public SuqianApplication application;

    public boolean canJumpImmediately = false;
    private int mTotalTime = 5000;
    /**
     * Asked for by requestStoragePermission under request code 0x449.
     */
    protected String[] needPermissionsStorage = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Asked for by requestLocationPermission under the same code 0x449, so
     * onRequestPermissionsResult tells the two requests apart by the permission names, not by the
     * code.
     */
    protected String[] needPermissionsLocation = {
            Manifest.permission.ACCESS_COARSE_LOCATION
            ,Manifest.permission.ACCESS_FINE_LOCATION
    };
    SplashPresenter presenter;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setBarScreen();

        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        application = (SuqianApplication) getApplication();
        msp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before the rest of onCreate runs;
        // this happens on every launch.
        msp.edit().putBoolean("is_home_login", true).commit();

        is_agree_agreement = msp.getBoolean("is_agree_agreement", false);
        /*  隱私訪問*/
        AMapLocationClient.updatePrivacyShow(this.getApplicationContext(),true,true);
        //包含高德隐私政策说明的弹窗展示后，必须得调用updatePrivacyAgree(true)后，才能进行检索
        // Consent is declared only once the user has accepted the agreement.
        AMapLocationClient.updatePrivacyAgree(this.getApplicationContext(),is_agree_agreement);
        // The search services SDK gets the same show and agree flags as the location client, so
        // both follow one stored agreement.
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(this.getApplicationContext(),true,true);
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(this.getApplicationContext(),is_agree_agreement);

        //初始化定位
        try {
            // Construction throws before the agreement is accepted; mLocationClient then stays
            // null and no location is started.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        //设置定位回调监听
        if(null != mLocationClient) mLocationClient.setLocationListener(mapLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // The option is applied and location restarted only when the client was built; otherwise
        // no location callback ever arrives.
        if(null != mLocationClient){
            mLocationClient.setLocationOption(mLocationOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        // The config request is asynchronous and runs whether or not the agreement was accepted;
        // its reply can arrive after the jump has already been scheduled.
        requestVersion();
        asLayout = findViewById(R.id.as_layout);
        adsParent = findViewById(R.id.adsFl);
        //第一次进入，弹出用户协议的dialog 并进行展示
        // Without a stored acceptance the dialog is shown and no jump is scheduled here; the flow
        // then continues only through whatever the dialog itself triggers.
        if (!is_agree_agreement) {
            //弹出对话框
            privacyAgreementDialog = new PrivacyAgreementDialog(this);
            privacyAgreementDialog.show();
        } else {
            // An accepted agreement skips the permission chain here and only schedules the
            // 3-second jump.
            jump();
        }
    }
    private PrivacyAgreementDialog privacyAgreementDialog;

    private ViewGroup.LayoutParams layoutParams;
    private RelativeLayout asLayout;
    private FrameLayout adsParent;
    private View mSkipView;
    private SplashAd splashAd;
    /**
     * Both branches end in jump; the "AD_CONFIG_6" value only decides whether the ad container is
     * visible. A missing key reads as "" and hides it, and any value other than "1" hides it too.
     */
    private void initAd() {


        String adConfig = msp.getString("AD_CONFIG_6", "");
        if (TextUtils.isEmpty(adConfig) || !"1".equals(adConfig)) {
            adsParent.setVisibility(View.GONE);
            jump();
        } else {
            // The ad area shows until the same jump to the main page.
            adsParent.setVisibility(View.VISIBLE);
            jump();
        }
    }
    @Override
    protected void onRestart () {
        super.onRestart();
        Log.i("Activity-onRestart", "isSupportSplashClickEye isSupport == ");
    }

    /**
     * Posts to a Handler on the calling thread's looper, which is the main thread for every caller
     * here. After 3000 ms it opens MainActivity and finishes this activity, so each call schedules
     * its own start.
     */
    private void jump() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy () {
        // Cancels the ad, stops the location client and dismisses the dialog before
        // super.onDestroy so none outlives the activity window.
        if (splashAd != null) {
            splashAd.cancel(SplashActivity.this);
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (privacyAgreementDialog != null) {
            privacyAgreementDialog.dismiss();
            privacyAgreementDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Content is drawn under a transparent status bar. Dark status bar icons at 0.2 alpha are
     * applied only when isBarDarkFont returns true, and here it returns false.
     */
    public void setBarScreen () {
        ImmersionBar bar = ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar();

        if ( isBarDarkFont() ) {
            bar.statusBarDarkFont(true, 0.2f);
        }
        bar.init();
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ) {

        // Back and Home return true without reaching super, so the user cannot leave the splash
        // with them; every other key goes to the default handling.
        boolean ret = true;// 截获事件,不往下传递

        // 点击返回键和Home键时,不往下传递
        if ( keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME ) {
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    CommonDialogBuild commonDialogBuild = null;

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults ) {
        // Take a result for the storage request while location is still missing: the location
        // dialog follows. A result that includes coarse location, or any other state, goes to
        // initAd.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage is granted but location is not yet asked, so the next step asks for location;
        // otherwise the ad setup runs with whatever was granted, so a refusal does not stop here.
        if ( !isHavePermissionLocation() && isHavePermissionStorage() && !Arrays.asList(permissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION) ) {
            //申请
            requestLocationPermission();
        } else {
            initAd();
        }
    }


    @Override
    public SplashPresenter initPresenter() {
        // Kept in a field as well as returned, so this activity can use the presenter directly.
        presenter = new SplashPresenter();
        return presenter;
    }

    // 获取版本及H5地址配置
    public void requestVersion () {
        // The base URL comes from a string resource, and the Handler executor delivers callbacks
        // on the main thread so they can touch preferences and the application.
        final Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(getString(R.string.version_url))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // replies on the main thread, on any host
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        retrofit.create(RetrofitInterface.class)
                .getVersion()
                .enqueue(new retrofit2.Callback<RetrofitResponse>() {
                    @Override
                    public void onResponse ( Call<RetrofitResponse> call, Response<RetrofitResponse> response ) {
                        //系常用参数配置
                        if ( ( response.body() != null ) && ( ( ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code ) == SplashActivity.this.getResources().getInteger(R.integer.result_200) ) ) {
                            // apply writes in the background but updates the in-memory values at
                            // once, so the reads below already see them. Because a null string is
                            // stored as a removal, a null h5Address or weathUrl makes the reads
                            // fall back to the resource defaults.
                            msp.edit().putString(getString(R.string.sf_url_h5), response.body().content.h5Address)
                                    .putString(getString(R.string.sf_weather_url), response.body().content.weathUrl)
                                    .putInt(getString(R.string.sf_newsVersion), response.body().content.newsVersion)
                                    .putInt(getString(R.string.sf_news), response.body().content.news)
                                    .apply();

                            msp = SplashActivity.this.getSharedPreferences(SplashActivity.this.getString(R.string.constant_database), MODE_PRIVATE);
                            String h5Str = msp.getString(getString(R.string.sf_url_h5), getString(R.string.constant_server_h5));

                            String weathUrl = msp.getString(getString(R.string.sf_weather_url), getString(R.string.weather_url));
                            // The application-wide weather URL is only set on a successful reply;
                            // a failure leaves it as it was.
                            application.setWeathUrl(weathUrl);
                        }
                        }

                    // Failures are ignored, so the values already stored from an earlier launch
                    // stay in use.
                    @Override
                    public void onFailure ( Call<RetrofitResponse> call, Throwable t ) {
                    }
                });
    }

    @Override
    public void onResume () {
        super.onResume();
        Log.i("Activity-onResume", "isSupportSplashClickEye isSupport == ");
        //将当前的context置为SuqianApplication的context
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onStop () {


        super.onStop();
    }

    public boolean isHavePermissionStorage () {
        // From Android 13 on, apps are no longer granted these two permissions; nothing to ask.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) return true;
        // Both permissions must be granted for this to return true.
        return !( ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED );
    }
    /**
     * True unless MANAGE_EXTERNAL_STORAGE is reported denied.
     */
    public boolean isHavePermissionAllFiles () {
        return !( ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED );
    }


    /**
     * Both location permissions must be granted, so a user who grants only coarse location still
     * counts as lacking location.
     */
    public boolean isHavePermissionLocation () {
        return !( ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED );
    }
    /**
     * Only on Android 11 (API 30) and above does this ask for all-files access, with
     * PermissionInterceptor applied. A grant leads to initAd; below API 30 nothing happens, and no
     * handler is supplied for a denial.
     */
    private void requestManageExternalStoragePermission () {
        //只有Android11才处理
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            XXPermissions.with(this)
                    // 申请单个权限
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    // 设置权限请求拦截器（局部设置）
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted ( List<String> permissions, boolean all ) {
                            cx.turam.log.L.e(all + ",授权" + Arrays.toString(permissions.toArray()));
                            initAd();
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SaveDataEvent event) {
        if ( isHavePermissionStorage() && isHavePermissionLocation() ) {
            initAd();
        } else if ( !isHavePermissionLocation() && isHavePermissionStorage() ) {
            requestLocationPermission();
        } else if ( !isHavePermissionStorage() ) {
            requestStoragePermission();
        }
    }

    public void requestStoragePermission () {
        // Returns at once when storage is already granted, so no dialog appears twice for it.
        if ( isHavePermissionStorage() ) return;

        // Confirm starts the system request, whose answer comes back in
        // onRequestPermissionsResult. Cancel resets the dialog builder and continues to initAd
        // without the permission.
        commonDialogBuild = CommonDialogBuild.getInstance()
                .createDialog(SplashActivity.this)
                .setConfirmlOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick ( View view ) {
                        ActivityCompat.requestPermissions(SplashActivity.this, needPermissionsStorage, 0x449);
                    }
                })
                .setCancelOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick ( View view ) {
                        if ( commonDialogBuild != null ) {
                            commonDialogBuild.reset();
                        }
                        initAd();
                    }
                })
                .showDialog()
                .isShowCancel(true)
                .setContent("为了方便在搜索线路和站点的时候获得更快的搜索结果，娄底公交需要缓存线路和站点数据在您的磁盘，需要用到您磁盘的读写权限");
    }

    public void requestLocationPermission () {
        // Location is never asked for before storage is granted, which keeps the
        // storage-then-location order.
        if ( !isHavePermissionStorage() ) return;

        commonDialogBuild = CommonDialogBuild.getInstance()
                .createDialog(SplashActivity.this)
                .setConfirmlOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick ( View view ) {
                        // Uses the same 0x449 code as the storage request.
                        ActivityCompat.requestPermissions(SplashActivity.this, needPermissionsLocation, 0x449);
                    }
                })
                .setCancelOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick ( View view ) {
                        if ( commonDialogBuild != null ) {
                            commonDialogBuild.reset();
                        }
                        initAd();
                    }
                })
                .showDialog()
                .isShowCancel(true)
                .setContent("为了在地图上显示您的位置，您手机的定位权限,您确定要申请吗？");
    }

    private boolean isDecideToShow () {
        return true;
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * A successful fix is logged and posted as RVEvent(latitude, longitude) for any subscriber. A
     * failure only logs the error code and text, and a null location is ignored.
     */
    public AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null ) {
                if ( aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS ) {
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    L.e("经度: " + longitude + "\n纬度: " + latitude + "\n详细位置: " + aMapLocation.getProvince()
                            + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreetNum());

                    EventBus.getDefault().post(new RVEvent(latitude, longitude));
                } else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };



}
