/*
 * Shows the news web page in a bridge WebView and opens articles natively in H5Activity. It uses
 * one shared instance that subscribes to EventBus in onCreate and unsubscribes in onDestroy. The
 * page loads from onCreateView and again on each RefreshCatalogsEvent. Opening an article takes
 * two bridge calls in order: linkTo builds the intent with the page URL, then newsId adds the
 * article id and starts the activity. The intent field is the state the two handlers share.
 */
package com.cymeto.suqianbus.news;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.common.event.RefreshCatalogsEvent;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.utils.ChannelNameUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends Fragment {
    static NewsFragment fragment;
    /**
     * Single shared instance, so intent and other fields survive across attach and detach cycles;
     * it is let go when destroyed with its activity.
     */
    public static synchronized NewsFragment newInstance() {
        if (null == fragment) {
            fragment = new NewsFragment();
        }
        return fragment;
    }

    private BridgeWebView mBridgeWebview;
    private Context mActivity;
    /**
     * The linkTo handler builds this and newsId uses it. It is null until linkTo has run once, and
     * later newsId calls reuse it until linkTo replaces it.
     */
    private Intent intent;
    private ProgressBar progressBar;
    WebSettings webSettings;
    private SuqianApplication application;

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (fragment == this) {
            fragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        application = (SuqianApplication) getActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mBridgeWebview = view.findViewById(R.id.fn_bw_webview);
        TextView title_tv = view.findViewById(R.id.text_title_tv);
        // PeiXian builds center the title only vertically; other builds center it both ways.
        if (ChannelNameUtils.Companion.isPeiXianBus()){
            title_tv.setGravity(Gravity.CENTER_VERTICAL);
        }else {
            title_tv.setGravity(Gravity.CENTER);
        }
        progressBar = view.findViewById(R.id.pb_load);
        loadNews();
        return view;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(RefreshCatalogsEvent event) {
        Log.i("h5url_event",application.getH5Url2() + "news");
        loadNews();
    }

    public void loadNews() {

        // An exception from the load or the cache-mode change is printed, and the handler
        // registration below still runs.
        try {
            mBridgeWebview.loadUrl(application.getH5Url2() + "news");

            Log.e("mBridgeWebview",application.getH5Url2() + "news");
            // On API 19 and up, later loads prefer cached content. Unlike the company page, no
            // LOAD_DEFAULT is set before the first load.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
                mBridgeWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        mBridgeWebview.registerHandler("newsId", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Needs the intent from an earlier linkTo. The id extra must be added before
                // startActivity for H5Activity to receive it. The page then gets a confirmation
                // message that echoes the data.
                intent.putExtra("id", data);//putExtra()传递数据(必须放在跳转之前,才能接收到数据)
                mActivity.startActivity(intent);
                function.onCallBack("Native已经获取数据：" + data);
            }

        });
        // 跳转
        mBridgeWebview.registerHandler("linkTo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies first, then only prepares the intent; no activity starts until newsId
                // arrives.
                function.onCallBack("Native已经接收到数据：" + data + "，请确认！");

                intent = new Intent(mActivity, H5Activity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_news));
                intent.putExtra(getString(R.string.args_url), data);
            }
        });



        mBridgeWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Once hidden at 100, the bar stays hidden on later loads, because nothing here
                // makes it visible again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 重新加载
     */
    public void reLoad() {
        // Reloads only after the WebView exists. It leaves the cache mode and the handlers as
        // loadNews set them.
        if (mBridgeWebview != null) {
            Log.i("reload_url",application.getH5Url2() + "news");
            mBridgeWebview.loadUrl(application.getH5Url2() + "news");
        }
    }


}
