/*
 * With no args_url extra, only the back button works. Otherwise the title is the address's last
 * path segment, so an address ending in "/news/detail" shows "detail", and the WebView loads the
 * address.
 */
package com.cymeto.suqianbus.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

/**
 * 出错页：显示调用方传来的地址（args_url）对应的页面，标题取地址的最后一段
 */
public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        String url = getIntent().getStringExtra(getString(R.string.args_url));
        findViewById(R.id.ae_ib_back).setOnClickListener(v -> finish());
        if (url != null) {
            ((TextView) findViewById(R.id.ae_tv_title)).setText(Uri.parse(url).getLastPathSegment());
            ((WebView) findViewById(R.id.ae_wv_page)).loadUrl(url);
        }
    }
}
