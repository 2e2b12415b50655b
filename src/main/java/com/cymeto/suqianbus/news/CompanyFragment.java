/*
 * Shows a company-information web page in a bridge WebView and turns the page's requests into
 * native H5Activity launches. newInstance hands out one shared instance, and onDestroy clears it.
 * onCreate stores the activity and application and subscribes to EventBus. onCreateView inflates
 * the layout and calls loadCompany, which builds the URL from the application's H5 base plus a
 * string resource, then registers two JavaScript handlers and a progress client. A
 * RefreshCatalogsEvent or a call to reLoad loads the page again.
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
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFragment extends Fragment {
    /**
     * newInstance creates this on its first call. onDestroy clears it only when the destroyed
     * fragment is this same object, so an older instance cannot drop a newer one.
     */
    static CompanyFragment fragment;
    /**
     * Returns one shared instance until it is destroyed with its activity, so its fields and the
     * view built in onCreateView are reused every time it is attached.
     */
    public static synchronized CompanyFragment newInstance() {
        if (null == fragment) {
            fragment = new CompanyFragment();
        }
        return fragment;
    }

    private BridgeWebView mBridgeWebview;
    /**
     * Stored in onCreate and used as the context when the bridge handlers start H5Activity.
     */
    private Context mActivity;
    private ProgressBar progressBar;
    private SuqianApplication application;

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate; the isRegistered checks let both steps run again
        // safely on the reused shared instance.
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
        // loadCompany and the bridge handlers read this and the application field, so onCreate
        // must run before onCreateView.
        mActivity = getActivity();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        application = (SuqianApplication) getActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company, container, false);
        mBridgeWebview = view.findViewById(R.id.fn_bw_webview);
        TextView title_tv = view.findViewById(R.id.text_title_tv);
        // PeiXian channel builds get a white title that is centered only vertically; other builds
        // center it both ways.
        if (ChannelNameUtils.Companion.isPeiXianBus()){
            title_tv.setGravity(Gravity.CENTER_VERTICAL);
            title_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
        }else {
            title_tv.setGravity(Gravity.CENTER);
        }
        progressBar = view.findViewById(R.id.pb_load);
        // Called only after the WebView and progress bar are assigned, because loadCompany and its
        // progress callback use both.
        loadCompany();
        return view;
    }

    public void loadCompany() {
        // The first load uses LOAD_DEFAULT. On API 19 and up the mode then becomes
        // LOAD_CACHE_ELSE_NETWORK, so later loads prefer cached content.
        mBridgeWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mBridgeWebview.loadUrl(application.getH5Url2() + getString(R.string.company_info));
        Log.e("loadCompany",application.getH5Url2() + getString(R.string.company_info));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
            mBridgeWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 跳转
        mBridgeWebview.registerHandler("linkTo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(mActivity, H5Activity.class);
                intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_news));
                intent.putExtra(getString(R.string.args_url), data);
                mActivity.startActivity(intent);
            }
        });


        // tolink expects a JSON object such as {"url":"a","title":"b"}, which opens H5Activity
        // with URL a, title b and the company flag. Input that is not JSON, or lacks either key,
        // throws JSONException; it is printed and no activity starts.
        mBridgeWebview.registerHandler("tolink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    Intent intent = new Intent(mActivity, H5Activity.class);
                    intent.putExtra(getString(R.string.args_flag),
                            getResources().getInteger(R.integer.flag_company));
                    intent.putExtra(getString(R.string.args_url), jsonObject.getString("url"));
                    intent.putExtra(getString(R.string.args_title), jsonObject.getString("title"));
                    mActivity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        mBridgeWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100, and nothing here shows it again, so later loads update
                // its progress while it stays hidden.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Runs on the main thread, where the WebView calls in loadCompany must be made. It reruns
     * loadCompany, which registers the handlers and the client again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(RefreshCatalogsEvent event) {
        Log.i("h5url_event",application.getH5Url2() + "news");
        loadCompany();
    }

    /**
     * 重新加载
     */
    public void reLoad() {
        // Skips the reload until onCreateView has created the WebView. Unlike loadCompany, it
        // resets the cache mode to LOAD_DEFAULT and registers no handlers. Load exceptions are
        // caught and printed.
        if (mBridgeWebview != null) {
            try {
                mBridgeWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                mBridgeWebview.loadUrl(application.getH5Url2() + getString(R.string.company_info));
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.e("mBridgeWebview",application.getH5Url2() + getString(R.string.company_info));
        }
    }
}
