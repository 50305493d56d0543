// Stand-in for the Douyin open SDK (not served): a request to the Douyin app; the app answers through the activity callerLocalEntry names.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;
    public String state;

    public abstract int getType();
}
