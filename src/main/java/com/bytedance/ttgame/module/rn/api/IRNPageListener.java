/*
 * Callback for an RN page opened by URL, covering page and window creation, messages, closing and
 * failures; a network error comes as a GSDKError.
 */
package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.base.GSDKError;

import java.util.HashMap;

/** Hears what becomes of an RN page opened by URL. */
public interface IRNPageListener {
    void onFailed(String errorMessage);

    void onPageCreated();

    void onClose(String action, String message);

    void onWindowCreated(String action);

    void onMessage(String event, String action, HashMap<String, Object> params, String msg);

    void onNetworkError(GSDKError gsdkError);
}
