/*
 * Hosts an in-app web page in a JS-bridge WebView and picks the title, extras and banner ad from
 * the integer flag in the launching Intent. onCreate reads that Intent, starts a news-detail
 * request whose result feeds WeChat sharing, and hands the URL to initWebview. initWebview sets up
 * the WebView, a client that hides the loading image and forwards alipays links, a chrome client
 * for full-screen video and alerts, and named bridge handlers. The collection handlers post JSON
 * built by JsonUtils through the application's API interface and reply to the page with plain
 * status strings. The static helpers at the end turn an offset coordinate back toward GPS with an
 * iterative correction.
 */
package com.cymeto.suqianbus.h5;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.beizi.fusion.BannerAd;
import com.beizi.fusion.BannerAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.CollectResponse;
import com.cymeto.suqianbus.bean.NesSimpleBeans;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.event.LoadNewNotice;
import com.cymeto.suqianbus.me.LoginActivity;
import com.cymeto.suqianbus.utils.AppConstant;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.utils.Utils;
import com.cymeto.suqianbus.widget.BuildDialog;
import com.cymeto.suqianbus.widget.HintDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 加载网页的页面
 *
 */

public class H5Activity extends FragmentActivity {

    private static final String TAG = "H5Activity";

    /**
     * Bridge-enabled WebView; both back-button navigation and every registered JS handler go
     * through this instance.
     */
    private BridgeWebView mBw;
    private ProgressBar mLoading;
    private TextView mTitle;
    private ImageButton mBack;
    /**
     * Preferences file named by R.string.constant_database; it supplies the login account, user
     * id, map display mode and ad switch.
     */
    private SharedPreferences mSp;

    private BottomSheetDialog shareDialog;
    private IWXAPI api;
    /**
     * URL from the Intent; for flag 20011 it gains a "?type=" suffix before loading, and shares()
     * sends this final value as the shared link.
     */
    private String url;
    private AMapLocation aMapLocation;

    /**
     * Container that holds the page's full-screen video view while the WebView is taken out of
     * fl_webview.
     */
    private FrameLayout fl_full_video;
    private RelativeLayout fl_webview;
    /**
     * Animated loading image; progressView below is looked up with the same id, so both fields
     * refer to this one view.
     */
    private ImageView imageView;

    private SuqianApplication application;

    private Button mBtnDemo;

    private BannerAd mBanner;
    private FrameLayout mAdContainer;

    private String newsId;
    /**
     * Filled asynchronously by getnewsIdInfo; shares() reads its title, so sharing depends on that
     * response having arrived.
     */
    private NesSimpleBeans.Content.Data news;
    /**
     * Launch mode read from the Intent; it decides the title, the 20011 URL suffix, the banner ad
     * (20009) and the notice event fired on exit (20012).
     */
    private int flag;

    /**
     * Query value for flag 20011: 2 when the "is_map_all_show" preference is true or missing, 1
     * when it is false.
     */
    int type = 2;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the application's current one each time it returns to the
        // foreground.
        SuqianApplication.setCurrentAcitivty(H5Activity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        // WeChat API handle used by shares(); it is created with the app id from AppConstant.
        api = WXAPIFactory.createWXAPI(this, AppConstant.WX_ID, false);
        fl_full_video = findViewById(R.id.fl_full_video);
        fl_webview = findViewById(R.id.fl_webview);
        imageView = findViewById(R.id.load_progress_iv);

        // The listener leaves Glide's default handling in place (both callbacks return false) and
        // only caps a GIF result at 30 loops, so the loading animation does not repeat forever.
        Glide.with(this).load(R.drawable.load_progress)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.setLoopCount(30);
                        }
                        return false;
                    }
                }).into(imageView);

        // Status bar colour and icon mode depend on the build channel: a dark mode on a coloured
        // bar for one channel, and a light mode on white for the rest.
        if (ChannelNameUtils.Companion.isPeiXianBus()){
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        }else {
            StatusBarUtil.setColor(this,getResources().getColor(R.color.color_white),0);
            StatusBarUtil.setLightMode(this);
        }

        application = (SuqianApplication) getApplication();

        mSp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
        mBack = findViewById(R.id.ah_ib_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the activity only once no
                // earlier page is left.
                if (mBw.canGoBack()) {
                    mBw.goBack();
                } else {
                    // In the notice mode (20012) the LoadNewNotice event is posted before
                    // finishing, so subscribers can refresh their notice data.
                    if(flag == 20012){
                        EventBus.getDefault().post(new LoadNewNotice());
                    }
                    finish();
                }
            }
        });
        mBw = findViewById(R.id.ah_bw_webview);
        mTitle = findViewById(R.id.ah_tv_title);
        mLoading = findViewById(R.id.ah_pb_loading);
        // The preference defaults to true, so a fresh install gets type 2.
        if (mSp.getBoolean("is_map_all_show", true)) {
            type = 2;
        } else {
            type = 1;
        }
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getIntExtra(getString(R.string.args_flag), 0);
            url = getIntent().getStringExtra(getString(R.string.args_url));
            newsId = getIntent().getStringExtra("id");
            // The news lookup runs for every launch, whatever the flag; a null "id" extra is still
            // sent as the id field.
            getnewsIdInfo(newsId);


            // The suffix is added before both loading and the title split below, so the split
            // result already contains "?type=".
            if (flag == 20011) {
                url = url + "?type=" + type;
            }
            initWebview(mBw, url);
            switch (flag) {
                case 20011:
                    // The title comes from the second-to-last path segment, e.g.
                    // "host/lines/seg/page?type=2" splits into [...,"seg","page?type=2"] and shows
                    // "seg"; a URL without a slash would index -1 and throw.
                    String[] str = url.split("/");
                    mTitle.setText(str[str.length - 2]);
                    aMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
                    break;
                case 20013:
                    mTitle.setText(getString(R.string.app_name_tile));
                    break;
                case 20017:
                    mTitle.setText("敬请期待");
                    break;
                case 20016:
                    mTitle.setText("用户注册协议");
                    break;

                case 20091:
                    mTitle.setText("用户服务协议");
                    break;

                case 20061:
                    mTitle.setText("隐私协议");
                    break;

                // The share button is hidden and its click listener is empty in this mode, so the
                // share() dialog has no caller here.
                case 20009:
                    ImageButton shareButton = findViewById(R.id.ah_ib_share);
                    shareButton.setVisibility(View.GONE);
                    mTitle.setText("资讯详情");

                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    // Only the news-detail mode shows a banner, and initBannerAd decides from
                    // preferences whether it actually loads.
                    initBannerAd();
                    break;

                case 20012:
                    if(ChannelNameUtils.Companion.isKanKanBus()){
                        mTitle.setText("通知");
                    }else {
                        mTitle.setText("");
                    }

                    break;

                case  20010:
                    mTitle.setText("失物招领");
                    break;
                case  20018:
                    mTitle.setText("二维码");
                    break;

                // Modes 20014 and 20015 take their title from the Intent extra named by
                // R.string.args_title; a missing extra gives an empty title.
                case 20014:
                    mTitle.setText(getIntent().getStringExtra(getString(R.string.args_title)));
                    break;
                case 20015:
                    mTitle.setText(getIntent().getStringExtra(getString(R.string.args_title)));
                    break;

            }
        }
        // Assigned after initWebview has run, but the client only uses progressView in
        // onPageFinished, which fires after loading has begun.
        progressView= findViewById(R.id.load_progress_iv);
    }

    /**
     * Shows the banner container and loads a new banner only when the "AD_CONFIG_1" preference is
     * exactly "1"; any other value, including the empty default, hides the container.
     */
    private void initBannerAd() {
        mAdContainer = findViewById(R.id.ad_container);
        // 读取Banner广告开关
        String isopenBanner = mSp.getString("AD_CONFIG_1", "");

        if (!TextUtils.isEmpty(isopenBanner) && "1".equals(isopenBanner)) {
            mAdContainer.setVisibility(View.VISIBLE);
            // Any earlier banner is destroyed before a new one is created, so repeated calls keep
            // at most one live BannerAd.
            if (mBanner != null) {
                mBanner.destroy();
                mBanner = null;
            }

            mBanner = new BannerAd(this, "104605", new BannerAdListener() {
                @Override
                public void onAdFailed(int errorCode) {
                    Log.i("BeiZisDemo", TAG + " Banner ad onAdFailed " + errorCode);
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
                    // Removing the views on close frees the container's space; the container
                    // itself stays VISIBLE.
                    if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
                        mAdContainer.removeAllViews();
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i("BeiZisDemo", TAG + " Banner ad onAdClick");
                }
            }, 5000L);

            // The ad is sized in dp at full screen width with a 6.4:1 ratio, e.g. 360.5 dp wide
            // gives Math.round(56.33) = 56 dp high.
            float widthDp = getScreenWidthDp(getApplicationContext());
            mBanner.loadAd(widthDp, Math.round(widthDp / 6.4f), mAdContainer);
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the screen width from pixels to dp by dividing by display density, e.g. 1080 px at
     * density 3.0 gives 360 + 0.5 = 360.5.
     */
    public static float getScreenWidthDp(Context context) {
        float pxByDpRatio = context.getResources().getDisplayMetrics().density;
        // A zero or negative density is replaced with 1 so the division cannot blow up or flip
        // sign.
        if (pxByDpRatio <= 0) {
            pxByDpRatio = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels / pxByDpRatio + 0.5f;
    }


    /**
     * Builds a bottom-sheet with two buttons: one calls shares(0), the other shares(1), and that
     * number is the WeChat scene passed through.
     */
    @SuppressWarnings("deprecation")
    private void share() {
        shareDialog = new BottomSheetDialog(this, R.style.BottomDialog);
        View root = View.inflate(this, R.layout.layout_popup_share, null);
        Button wechat = root.findViewById(R.id.lps_b_wechat);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(0);
            }
        });
        Button wxcircle = root.findViewById(R.id.lps_b_wxcircle);
        wxcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(1);
            }
        });

        shareDialog.setContentView(root);
        shareDialog.show();
    }

    /**
     * Sends the current page as a WeChat webpage message with the app logo as its thumbnail; the
     * scene value picks the target chosen in share().
     */
    public void shares(int scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // Throws a NullPointerException if the news request has not yet stored a result.
        msg.title = news.getTitle();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo_litter);
        msg.thumbData = Utils.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp makes each request's transaction string distinct between calls.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    private View progressView;

    /**
     * Configures settings, clients and JS handlers on the given WebView, then loads the URL;
     * handlers registered after loadUrl are still in place before the page can call them, since
     * loading is asynchronous.
     */
    private void initWebview(final BridgeWebView bridgeWebview, String url) {

        WebSettings webSettings = bridgeWebview.getSettings();
        //不允许通过file域访问其他来源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置缓存大小
        webSettings.setAppCacheMaxSize(8 << 20);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF8");
        webSettings.setJavaScriptEnabled(true);
        //设置渲染级别
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //JS是否允许打开新的窗体
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存模式，不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // 开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        //开启Application caching功能
        webSettings.setAppCacheEnabled(true);
        //允许文件访问
        webSettings.setAllowFileAccess(true);
        // 保存密码
        webSettings.setSavePassword(true);
        //设置可否缩放
        webSettings.setSupportZoom(true);
        //设置缩放控件是否可见
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport with narrow-column layout lets pages with a viewport tag fit the screen
        // while zoom stays available.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        // Extending BridgeWebViewClient and calling super in each override keeps the bridge's own
        // URL handling working.
        bridgeWebview.setWebViewClient(new BridgeWebViewClient(bridgeWebview) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading image once the page finishes; onProgressChanged may already
                // have hidden it at 50 percent.
                progressView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                Log.d("load_time2", "" + System.currentTimeMillis());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page load, including in-page navigation, shows the loading image again.
                imageView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url_view", "call_back_url:" + url);
                // Links with the alipays scheme are turned into an Intent and started outside the
                // WebView; failures such as no handling app are caught and dropped.
                if (url.startsWith("alipays://platformapi")) {

                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // BROWSABLE plus null component and selector mean the target activity is
                        // resolved only from the URI's action, data and categories, not from a
                        // component named in the link.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // The link is still passed to the bridge client afterward, so the WebView's own
                // result decides whether it also tries to load it.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On the newer overload only main-frame failures toast, so a broken image or
                // script in a subresource stays silent.
                if (request.isForMainFrame()) {
                    ToastUtil.showShor("网页加载错误");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older overload reports only page-level errors, so it toasts unconditionally.
                ToastUtil.showShor("网页加载错误");
            }
        });
        // Replies to the page with the installed versionCode as a string; if the package lookup
        // fails, no reply is sent.
        bridgeWebview.registerHandler("getVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Log.e(TAG, "版本号" + String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                    function.onCallBack(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only logs; the page gets no callback from this handler.
        bridgeWebview.registerHandler("updatedVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e(TAG, "检查更新");
            }
        });

        bridgeWebview.setWebChromeClient(new WebChromeClient() {


            // The full-screen view currently shown; onHideCustomView acts only when this is
            // non-null, which keeps a stray hide call from re-adding the WebView twice.
            private View myView = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {//全屏播放按钮监听。
                // The WebView is detached from whatever parent it has, and onHideCustomView puts
                // it back into fl_webview, so the layout must keep fl_webview as its original
                // parent.
                super.onShowCustomView(view, callback);
                //从原容器中移除webview，把全屏视图放到自定义容器中
                ((ViewGroup) bridgeWebview.getParent()).removeView(bridgeWebview);

                fl_full_video.addView(view);//自定义一个容器，存放全屏后播放视频的控件
                fl_full_video.setVisibility(View.VISIBLE);//显示自定义容器
                myView = view;//记录全屏视图
                //使view全屏展示，隐藏状态栏
                setFullScreen();

            }

            @Override
            public void onHideCustomView() {//全屏播放退出监听。
                super.onHideCustomView();
                if (myView != null) {
                    fl_full_video.removeAllViews();//移除自定义容器里视频控件
                    // Restoring into fl_webview appends it as the last child, so its position
                    // among siblings may differ from before.
                    fl_webview.addView(bridgeWebview);//从新将webview装回原生容器
                    fl_full_video.setVisibility(View.GONE);//隐藏自定义的容器
                    myView = null;
                    //退出全屏
                    quitFullScreen();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, final String url, final String message, JsResult result) {
                // The alert is confirmed at once so page JavaScript continues without waiting; the
                // native dialog that follows is only informational.
                result.confirm();
                new HintDialog(H5Activity.this)
                        .setContent(message)
                        .setNesitiveVisible(false)
                        .setPositiveButton("取 消")
                        .setListener(new HintDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean cancel) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                // Returning true stops the WebView from showing its own alert dialog as well.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading image is dropped as soon as progress reaches 50, well before
                // onPageFinished.
                if (newProgress >= 50) {
                    if (imageView.getVisibility() == View.VISIBLE) {
                        imageView.setVisibility(View.GONE);
                    }
                }
                Log.e("加载进度", "newProgress:" + newProgress);
            }
        });

        // Clearing the cache and the LOAD_NO_CACHE mode set above mean this first load comes from
        // the network.
        bridgeWebview.clearCache(true);
        //加载需要显示的网页
        bridgeWebview.loadUrl(url);
        Log.d("load_url", url);

        Log.d("load_time", "" + System.currentTimeMillis());
        //设置缓存模式
        if (Build.VERSION.SDK_INT >= 19) {
            // After the first load starts, later navigations on API 19+ prefer the cache and go to
            // the network only on a miss.
            bridgeWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        bridgeWebview.registerHandler("native_setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Whatever string the page sends becomes the title, and setCollectionInfo later
                // uses that title as the collected object's name.
                mTitle.setText(data);
                function.onCallBack("Native已经设置标题为：" + data);
            }
        });

        bridgeWebview.registerHandler("native_jump", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("Native已经接收到数据：" + data + "，请确认！");
                new BuildDialog(H5Activity.this, "功能正在开发中…").show();
            }
        });
        // Without a stored account the user is offered the login screen and the page gets no
        // callback; with one, the request goes to setCollectionInfo.
        bridgeWebview.registerHandler("native_setCollection", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(mSp.getString(getString(R.string.sf_user_account), ""))) {
                    new HintDialog(H5Activity.this)
                            .setContent("您当前未登录账号，是否登录？")
                            .setNegativeButton("登 录")
                            .setPositiveButton("取 消")
                            .setListener(new HintDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean cancel) {
                                    if (!cancel) {
                                        //进入登录页面
                                        startActivity(new Intent(H5Activity.this, LoginActivity.class));
                                    }
                                }
                            }).show();
                } else {
                    setCollectionInfo(data, function);
                }


            }
        });

        bridgeWebview.registerHandler("native_getCollection", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getCollectionInfo(data, function);
            }
        });

        bridgeWebview.registerHandler("native_getUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the stored user id, or "0" when none is stored.
                function.onCallBack(mSp.getString(getString(R.string.sf_user_id), "0"));
            }
        });

        // The number from the page is shown for confirmation; the call starts only when the user
        // confirms and CALL_PHONE is already granted, otherwise nothing happens.
        bridgeWebview.registerHandler("callphone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                new HintDialog(H5Activity.this)
                        .setContent("拨打电话 - " + data)
                        .setNegativeButton("拨 打")
                        .setPositiveButton("取 消")
                        .setListener(new HintDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean cancel) {
                                if (!cancel) {

                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + data));
                                    if (ActivityCompat.checkSelfPermission(H5Activity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        startActivity(intent);
                                    }
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Sets FLAG_FULLSCREEN so the video view hides the status bar.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit and keeps every other window flag as it was.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Builds a set-collection request from the page's JSON and replies "1" on success or "2" on
     * any parse, network or result failure.
     */
    private void setCollectionInfo(String data, CallBackFunction function) {
        JSONObject mJsonParam = null;
        try {
            JSONObject jsonData = new JSONObject(data);
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put(getString(R.string.json_user_id), mSp.getString(getString(R.string.sf_user_id), ""));
            mJsonObject.put(getString(R.string.json_city), getString(R.string.city_name));
            // The object kind is fixed at 2 here, and the list query in getCollectionInfo filters
            // on the same value.
            mJsonObject.put(getString(R.string.json_object_kind), 2);
            // The keys "line_id", "station_id", "station_name" and "cancel" are required; a
            // missing one throws JSONException and the page gets "2".
            mJsonObject.put(getString(R.string.json_object_id), jsonData.getString("line_id"));
            // The object name is the title currently on screen, so it reflects native_setTitle or
            // the flag's title at call time.
            mJsonObject.put(getString(R.string.json_object_name), mTitle.getText().toString().trim());
            mJsonObject.put(getString(R.string.json_station_id), jsonData.getString("station_id"));
            mJsonObject.put(getString(R.string.json_station_name), jsonData.getString("station_name"));
            mJsonObject.put(getString(R.string.json_cancel), jsonData.getString("cancel"));

            mJsonParam = JsonUtils.getJsonParam(H5Activity.this, getString(R.string.method_set_collection_info), mJsonObject);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // The early return keeps the null mJsonParam from reaching the network call.
            function.onCallBack("2"); // 无法解析的标志
            return;
        }
        // If the application or its API interface is missing, no request is made and the page
        // never gets a reply.
        if (application != null) {
            if (application.getApiInterface() != null) {
                application.getApiInterface().getUserCall(mJsonParam.toString()).enqueue(new Callback<RetrofitResponse>() {
                    @Override
                    public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                        if (response.body() == null) {
                            function.onCallBack("2"); // 返回调用异常码
                            return;
                        }
                        // The result code sits in a different head field depending on the channel:
                        // head.result for one channel, head.result_code for the rest.
                        int rc = ChannelNameUtils.Companion.isKanKanBus() ?response.body().head.result:response.body().head.result_code;

                        // Success also broadcasts the R.string.action_ok action so other screens
                        // listening for it can reload the collection list.
                        if (rc == getResources().getInteger(R.integer.result_200)) {
                            // 调用成功
                            function.onCallBack("1");
                            // 通知我的收藏刷新
                            sendBroadcast(new Intent(getString(R.string.action_ok)));

                        } else {
                            function.onCallBack("2"); // 返回调用异常码
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                        function.onCallBack("2"); // 失败
                    }
                });
            }
        }
    }

    /**
     * Fetches the user's kind-2 collections and replies with the whole response serialized by
     * Gson, or an empty string on any failure.
     */
    private void getCollectionInfo(String data, CallBackFunction function) {
        JSONObject mJsonParam = null;
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put(getString(R.string.json_user_id), mSp.getString(getString(R.string.sf_user_id), ""));
            mJsonObject.put(getString(R.string.json_city), getString(R.string.city_name));
            mJsonObject.put(getString(R.string.json_kind), 2);

            mJsonParam = JsonUtils.getJsonParam(H5Activity.this, getString(R.string.method_get_collection_info), mJsonObject);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // The reply "" is sent here, but execution continues to the request below with
            // mJsonParam still null.
            function.onCallBack("");// 无法解析的标志
        }

        if (application != null) {
            if (application.getApiInterface() != null) {
                application.getApiInterface().getCollect(mJsonParam.toString()).enqueue(new Callback<CollectResponse>() {

                    @Override
                    public void onResponse(Call<CollectResponse> call, Response<CollectResponse> response) {
                        if (response.body() == null) {
                            function.onCallBack(""); // 收藏列表查询失败
                            return;
                        }
                        int rc = ChannelNameUtils.Companion.isKanKanBus() ?response.body().head.result:response.body().head.result_code;

                        if (rc == getResources().getInteger(R.integer.result_200)) {
                            // The full response body, head included, is returned to the page as
                            // one JSON string.
                            String js = new Gson().toJson(response.body());
                            function.onCallBack(js);
                        } else {
                            function.onCallBack(""); // 收藏列表查询失败
                        }
                    }

                    @Override
                    public void onFailure(Call<CollectResponse> call, Throwable t) {
                        function.onCallBack(""); // 收藏列表查询失败
                    }
                });
            }
        }
    }
/**
 * Requests the news summary for the given id and keeps its data in news on HTTP 200; shares()
 * reads it.
 */
private void getnewsIdInfo(String id) {
        JSONObject mJsonParam = null;
        try {
            JSONObject mJsonObject = new JSONObject();
            // The kind is the literal "newsimple" and the id goes in as given, so a null id is
            // sent as JSON null.
            mJsonObject.put(getString(R.string.json_kind), "newsimple");
            mJsonObject.put(getString(R.string.json_id), id);
            mJsonParam = JsonUtils.getJsonParam(H5Activity.this, getString(R.string.method_get_document_info), mJsonObject);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getnewsIdInfo: "+e );
        }
        if (application != null) {
            if (application.getApiInterface() != null) {
                application.getApiInterface().getNewsId(mJsonParam.toString()).enqueue(new Callback<NesSimpleBeans>() {

                    @Override
                    public void onResponse(Call<NesSimpleBeans> call, Response<NesSimpleBeans> response) {
                        // Only the HTTP status is checked, so a 200 with an empty body would throw
                        // when content is read.
                        if (response.code() == 200) {

                            news = response.body().content.data;
                            Log.i(TAG, "onResponse: "+news);
                        }
                    }
                    @Override
                    public void onFailure(Call<NesSimpleBeans> call, Throwable t) {
                        Log.i(TAG, "Throwable: "+t);
                    }
                });
            }
        }
    }


    /**
     * 转换GPS坐标系
     * <p>
     * 国内范围如下，范围外不做偏移：
     * 72.004 <= 经度 <= 137.8347
     * 0.8293 <= 纬度 <= 55.8271
     *
     * @param y 纬度
     * @param x 经度
     * @return
     */
    public static LatLonPoint toGPSPoint(double y, double x) {
        // One coordinate pass: the offset at the input point is subtracted to get a first estimate
        // of the unshifted point.
        LatLonPoint dev = calDev(y, x);
        double mgLat = y - dev.getLatitude();
        double mgLon = x - dev.getLongitude();
        // The loop runs once, recomputing the offset at that estimate and subtracting it from the
        // original input again, which brings the estimate closer when the offset changes across
        // the area.
        for (int i = 0; i < 1; i++) {
            dev = calDev(mgLat, mgLon);
            mgLat = y - dev.getLatitude();
            mgLon = x - dev.getLongitude();
        }
        // The constructor takes latitude first, then longitude; outside the box checked by
        // isOutOfChina both offsets are 0, so the input comes back unchanged.
        return new LatLonPoint(mgLat, mgLon);
    }

    /**
     * Used only by calDev and the sine terms to convert between degrees, radians and distance
     * units.
     */
    private static final double pi = 3.1415926535897932384626;
    private static final double a = 6378245.0;
    private static final double ee = 0.00669342162296594323;

    /**
     * Returns the latitude and longitude offset, in degrees, for a point; calLat and calLon work
     * on the point relative to longitude 105 and latitude 35.
     */
    private static LatLonPoint calDev(double wgLat, double wgLon) {
        //判断是否在国内，不在国内则不做偏移
        if (isOutOfChina(wgLat, wgLon)) {
            return new LatLonPoint(0, 0);
        }
        //经纬度转换
        double deltaY = calLat(wgLon - 105.0, wgLat - 35.0);
        double deltaX = calLon(wgLon - 105.0, wgLat - 35.0);
        //纬度弧度
        double radLat = wgLat / 180.0 * pi;
        // magic and sqrtMagic carry the latitude dependence of the two scale terms below, so the
        // same raw offset gives a different degree shift at each latitude.
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        // Latitude divides by a(1-ee)/(magic*sqrtMagic) and longitude by a/sqrtMagic*cos(radLat),
        // each times pi/180, to turn the raw offsets into degrees.
        double sqrtMagic = Math.sqrt(magic);
        //纬度转换
        deltaY = (deltaY * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        //经度转换
        deltaX = (deltaX * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new LatLonPoint(deltaY, deltaX);
    }

    /**
     * WGS-84 转火星坐标系 (GCJ-02) 的纬度偏移计算
     *
     * @return
     */
    private static double calLat(double x, double y) {
        // A polynomial in both offsets plus sine terms; at x = 0, y = 0 every sine is 0 and the
        // result is -100.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same shape as calLat with different coefficients, and every sine term depends on x only; at
     * x = 0, y = 0 it gives 300.
     */
    private static double calLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 不在国内，不做偏移
     *
     * @param wgLat
     * @param wgLon
     * @return
     */
    private static boolean isOutOfChina(double wgLat, double wgLon) {
        // The box is 72.004 to 137.8347 longitude and 0.8293 to 55.8271 latitude, bounds included;
        // e.g. (33.96, 118.3) is inside and (33.96, 139.0) is outside.
        if (wgLon < 72.004 || wgLon > 137.8347) {
            return true;
        }
        if (wgLat < 0.8293 || wgLat > 55.8271) {
            return true;
        }
        return false;
    }
}
