/*
 * Web page display contract: one overload reports refusals through a callback, while the other
 * takes an activity and extra bundle and, in WebViewService, refuses silently.
 */
package com.bytedance.ttgame.module.webview.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Shows a web page in the SDK's own page. */
public interface IWebViewService {
    void showWebView(Context context, String title, String url, IWebViewErrorCodeCallback callback);

    /** A page that an RN page asks for; the extra goes with it to the page. */
    void showWebView(Activity activity, String title, String url, Bundle extra);
}
