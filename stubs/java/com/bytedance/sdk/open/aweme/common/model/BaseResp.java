// Stand-in for the Douyin open SDK (not served): the Douyin app's answer, carried in the extras of the intent that starts the caller's entry activity.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "_aweme_resp_type";

    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("_aweme_resp_error_code", errorCode);
        bundle.putString("_aweme_resp_error_msg", errorMsg);
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt("_aweme_resp_error_code");
        errorMsg = bundle.getString("_aweme_resp_error_msg");
    }
}
