package com.bytedance.ttgame.module.webview.api;

import android.content.Context;

/** Shows a web page in the SDK's own page. */
public interface IWebViewService {
    void showWebView(Context context, String title, String url, IWebViewErrorCodeCallback callback);
}
