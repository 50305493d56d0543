/*
 * Checks that a URL is http or https and, if so, starts WebViewActivity with the title and URL as
 * intent extras.
 */
package com.bytedance.ttgame.module.webview.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

public class WebViewService implements IWebViewService {
    /** A page without an http(s) URL is refused with code -1. */
    @Override
    public void showWebView(Context context, String title, String url, IWebViewErrorCodeCallback callback) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            callback.onError(-1, "not a web URL: " + url);
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_TITLE, title).putExtra(WebViewActivity.EXTRA_URL, url);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showWebView(Activity activity, String title, String url, Bundle extra) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            // This overload has no callback, so a refused URL just returns.
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_TITLE, title);
        // The extra is copied before the URL is set, so it may replace the title but never the
        // URL.
        activity.startActivity((extra == null ? intent : intent.putExtras(extra)).putExtra(WebViewActivity.EXTRA_URL, url));
    }
}
