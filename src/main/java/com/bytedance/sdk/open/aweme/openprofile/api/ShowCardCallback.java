/*
 * hideDouYinCard reuses it too: onSuccess once the card is removed, onFail with ERROR_PARAM when
 * none is shown.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;

/** Answers a showDouYinCard request: the card is shown, or why it is not. */
public interface ShowCardCallback {
    void onSuccess();

    void onFail(RequestModel requestModel, int error, String buffer);
}
