package com.bytedance.ttgame.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ttgame.module.webview.api.IWebViewService;

public class WebViewService implements IWebViewService {
    @Override
    public void showWebView(Activity activity, String title, String url, Bundle extra) {
        Intent intent = new Intent(activity, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_TITLE, title).putExtra(WebViewActivity.EXTRA_URL, url);
        if (extra != null) {
            intent.putExtras(extra);
        }
        activity.startActivity(intent);
    }
}
