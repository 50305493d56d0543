/*
 * Handler that passes each non-null message to a MessageCallback held only through a
 * WeakReference, so pending messages do not keep the callback reachable. Once the callback has
 * been collected, messages are dropped silently. One constructor takes an explicit Looper; the
 * other uses the Handler no-argument constructor, which binds to the calling thread's Looper.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private and only weakly reachable; get() returns null after collection.
     */
    WeakReference<MessageCallback> callbackRef;

    public WeakHandler(Looper looper, MessageCallback messageCallback) {
        super(looper);
        callbackRef = new WeakReference<MessageCallback>(messageCallback);
    }

    public WeakHandler(MessageCallback messageCallback) {
        super();
        callbackRef = new WeakReference<MessageCallback>(messageCallback);
    }

    public interface MessageCallback {

        void onMessage(Message message);
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "6a4820f08c30d3c04ea205fb23b0ad5e") != null) {
            return;
        }
        MessageCallback callback = callbackRef.get();
        // Messages arriving after the callback is collected, or null messages, are discarded.
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }
}
