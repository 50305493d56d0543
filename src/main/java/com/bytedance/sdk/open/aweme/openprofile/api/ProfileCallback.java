/*
 * VideoProfileManager calls exactly one of onSuccess or onFail per request.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

/** Answers an open platform request on the main thread. */
public interface ProfileCallback<T> {
    void onSuccess(T result);

    void onFail(int errorCode, String errorMsg);
}
