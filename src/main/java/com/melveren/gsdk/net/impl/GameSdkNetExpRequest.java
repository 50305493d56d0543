/*
 * Java side of a native diagnosis request: the constructor creates a native adapter, start and
 * doExtraCommand forward to it, and the adapter is destroyed on cancel or when native code reports
 * completion, after which those calls do nothing.
 */
package com.melveren.gsdk.net.impl;

import com.melveren.gsdk.org.chromium.base.annotations.JNINamespace;
import com.melveren.gsdk.org.chromium.base.natives.GEN_JNI;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A diagnosis request held by the engine.
 */
@JNINamespace("cronet")
public class GameSdkNetExpRequest extends GameSdkDiagnosisRequest {
    /**
     * Guards mAdapter so a native call never runs on a handle another thread is destroying.
     */
    private final Object mLock = new Object();
    private final Callback mCallback;
    private final Executor mExecutor;
    /**
     * Native handle; 0 means none or already destroyed.
     */
    private long mAdapter;

    public GameSdkNetExpRequest(GameSdkContext context, Callback callback, Executor executor, int requestType,
                                List<String> targets, String dispatchFeature, int netDetectType, int multiNetAction, int timeoutMs) {
        mCallback = callback;
        mExecutor = executor;
        // targets is turned into a String[] here, so it must not be null.
        mAdapter = GEN_JNI.com_melveren_gsdk_net_impl_GameSdkNetExpRequest_createRequestAdapter(this,
                context.getGameSdkContextAdapter(), requestType, targets.toArray(new String[0]), dispatchFeature,
                netDetectType, multiNetAction, timeoutMs);
    }

    @Override
    public void start() {
        synchronized (mLock) {
            if (mAdapter != 0) {
                GEN_JNI.com_melveren_gsdk_net_impl_GameSdkNetExpRequest_start(mAdapter, this);
            }
        }
    }

    @Override
    public void cancel() {
        destroyAdapter();
    }

    @Override
    public void doExtraCommand(String command, String extraMessage) {
        synchronized (mLock) {
            if (mAdapter != 0) {
                GEN_JNI.com_melveren_gsdk_net_impl_GameSdkNetExpRequest_doExtraCommand(mAdapter, this, command,
                        extraMessage);
            }
        }
    }

    private void destroyAdapter() {
        synchronized (mLock) {
            if (mAdapter != 0) {
                GEN_JNI.com_melveren_gsdk_net_impl_GameSdkNetExpRequest_destroy(mAdapter, this);
                // Zeroing the handle makes a second cancel, or a completion after cancel, skip the
                // native destroy.
                mAdapter = 0;
            }
        }
    }

    // Called from native code when the report is ready; the request is done with then.
    private void onRequestComplete(String report) {
        destroyAdapter();
        // The callback runs on the given executor rather than the calling native thread, after the
        // adapter is gone.
        mExecutor.execute(() -> mCallback.onNetDiagnosisRequestComplete(this, report));
    }
}
