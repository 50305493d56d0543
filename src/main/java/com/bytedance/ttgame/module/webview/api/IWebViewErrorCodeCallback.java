/*
 * Error callback for showWebView; WebViewService reports refused URLs with code -1.
 */
package com.bytedance.ttgame.module.webview.api;

/** Hears why a page can't be shown. */
public interface IWebViewErrorCodeCallback {
    void onError(int code, String message);
}
