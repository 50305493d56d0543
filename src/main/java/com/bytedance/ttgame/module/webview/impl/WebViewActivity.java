/*
 * Activity that builds a WebView in code, titles itself from the intent's title extra and loads
 * its URL extra, both set by WebViewService under these keys.
 */
package com.bytedance.ttgame.module.webview.impl;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** A page that shows one URL. */
public class WebViewActivity extends Activity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
