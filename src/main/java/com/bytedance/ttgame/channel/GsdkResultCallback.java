/*
 * Adapts a framework ICallback to a channel IChannelCallback. Success and failure both cast the
 * result to GSDKError and pass on its code together with the JSON that RealChannel.toSDKError
 * builds from it. In every method, a non-null result from PatchProxy.proxy returns before the body
 * runs.
 */
package com.bytedance.ttgame.channel;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GsdkResultCallback implements ICallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    final RealChannel channel;

    final IChannelCallback callback;


    GsdkResultCallback(RealChannel channel, IChannelCallback callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onFailed(Object error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false,
                "25c3d482ab990ba4a39b2e8dd01b914f") != null) {
            return;
        }
        // The cast expects a GSDKError; any other object throws ClassCastException, and null fails
        // later when its code is read.
        handleFailure((GSDKError) error);
    }

    @Override
    public void onSuccess(Object error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false,
                "d28ea43b8a66317bfa989fa7048c3f42") != null) {
            return;
        }
        handleSuccess((GSDKError) error);
    }

    public void handleSuccess(GSDKError data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "5eaf0352f047a19a03a66aef26f553c6") != null) {
            return;
        }
        // Success and failure send the same pair, so the receiver can tell them apart only by the
        // code.
        callback.onResult(data.getCode(), channel.toSDKError(data));
    }

    public void handleFailure(GSDKError data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false,
                "f177058c20f84eeccad0fba81b11d1c7") != null) {
            return;
        }
        callback.onResult(data.getCode(), channel.toSDKError(data));
    }
}
