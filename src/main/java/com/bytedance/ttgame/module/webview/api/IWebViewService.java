package com.bytedance.ttgame.module.webview.api;

import android.app.Activity;
import android.os.Bundle;

/** Shows web pages in the SDK's own screen. */
public interface IWebViewService {
    void showWebView(Activity activity, String title, String url, Bundle extra);
}
