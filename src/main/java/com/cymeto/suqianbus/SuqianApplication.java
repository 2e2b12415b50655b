/*
 * Holds app-wide state. onCreate stores the instance in a static field, makes a Handler on the
 * main looper and initializes LitePal, and the static getters then hand these to code that has no
 * Context. Server roots and a per-install id are read from the preferences file named by
 * constant_database. One Retrofit service is built lazily, and its callbacks are posted through
 * that Handler. Transit route results are carried in memory from one screen to the next; they are
 * null until set and are lost when the process ends.
 */
package com.cymeto.suqianbus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cymeto.suqianbus.bean.RetrofitInterface;

import org.litepal.LitePal;

import com.amap.api.services.route.BusRouteResult;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.route.TransitRouteResult;

import java.util.ArrayList;
import java.util.UUID;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 应用入口：全局上下文、主线程 Handler、当前界面和服务器地址
 */
public class SuqianApplication extends Application {
    /**
     * The suppressed lint warning concerns a Context in a static field; here that Context is the
     * Application itself, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static SuqianApplication application;
    /**
     * Null until onCreate runs, and getApiInterface relies on it being set.
     */
    public static Handler mHandler;
    /**
     * Written from onResume by BaseActivity and CharterActivity, so it holds the activity that
     * resumed most recently.
     */
    public static Activity currentAcitivty;

    private String weathUrl;
    private RetrofitInterface apiInterface;

    /** 换乘方案列表交给方案详情页的结果（高德） */
    private BusRouteResult busRouteResult;
    /** 换乘方案列表交给方案详情页的结果与各线路的站点（百度） */
    private TransitRouteResult mTransitRouteResult;
    private ArrayList<BusLineResult> mBusLineResults;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mHandler = new Handler(Looper.getMainLooper());
        LitePal.initialize(this);
    }

    public static SuqianApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static void setCurrentAcitivty(Activity activity) {
        currentAcitivty = activity;
    }

    public static Activity getCurrentAcitivty() {
        return currentAcitivty;
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
    }

    /**
     * 接口与 H5 的根地址：版本文件给出的地址，否则为默认地址
     */
    public String getH5Url() {
        // A missing or empty stored value falls back to constant_server_h5, so the stored root
        // wins only when it is non-empty.
        String url = getPrefs().getString(getString(R.string.sf_url_h5), "");
        return TextUtils.isEmpty(url) ? getString(R.string.constant_server_h5) : url;
    }

    /**
     * H5 页面的根地址，以 "/" 结尾
     */
    public String getH5Url2() {
        // Appends to whatever getH5Url returns with no separator, so the root must already end in
        // "/"; for example, a root "X/" gives "X/h5/#/".
        return getH5Url() + "h5/#/";
    }

    /**
     * 表单接口（Api/…, WebApi/… .aspx），根地址为 @string/server_base；回调在主线程执行
     */
    public RetrofitInterface getApiInterface() {
        // Built on the first call and reused. The client waits 15 s to connect and 30 s for reads,
        // and mHandler::post makes Retrofit run every Callback on the main thread, so callers can
        // touch views directly.
        if (apiInterface == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            apiInterface = new Retrofit.Builder()
                    .baseUrl(getString(R.string.server_base))
                    .client(client)
                    .callbackExecutor(mHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitInterface.class);
        }
        return apiInterface;
    }

    public String getWeathUrl() {
        // weathUrl is kept only in memory; while it is null or empty, the weather_url resource is
        // returned instead.
        return TextUtils.isEmpty(weathUrl) ? getString(R.string.weather_url) : weathUrl;
    }

    public void setWeathUrl(String weathUrl) {
        this.weathUrl = weathUrl;
    }

    /**
     * 本机的唯一标识，首次使用时生成并保存
     */
    public String getUniqueId() {
        SharedPreferences sp = getPrefs();
        String id = sp.getString("mchine_uuid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is on disk before it is returned, and
            // later calls read back the same value.
            sp.edit().putString("mchine_uuid", id).commit();
        }
        return id;
    }

    public BusRouteResult getBusRouteResult() {
        return busRouteResult;
    }

    public void setBusRouteResult(BusRouteResult busRouteResult) {
        this.busRouteResult = busRouteResult;
    }

    public TransitRouteResult getmTransitRouteResult() {
        return mTransitRouteResult;
    }

    public void setmTransitRouteResult(TransitRouteResult mTransitRouteResult) {
        this.mTransitRouteResult = mTransitRouteResult;
    }

    public ArrayList<BusLineResult> getmBusLineResults() {
        return mBusLineResults;
    }

    public void setmBusLineResults(ArrayList<BusLineResult> mBusLineResults) {
        this.mBusLineResults = mBusLineResults;
    }
}
