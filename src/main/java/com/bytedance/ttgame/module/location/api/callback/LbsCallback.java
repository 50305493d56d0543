/*
 * Each location call answers through one of two methods: onSuccess with its typed result or
 * onFailed with a GSDKError.
 */
package com.bytedance.ttgame.module.location.api.callback;

import com.bytedance.ttgame.base.GSDKError;

/** The answer of one location-service call. */
public interface LbsCallback<T> {
    void onSuccess(T result);

    void onFailed(GSDKError error);
}
