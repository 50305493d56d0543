/*
 * Concrete Builder that only records settings and hands them, together with the callback and
 * executor given at construction, to the context's createNetDiagnosisRequest when build is called.
 */
package com.melveren.gsdk.net.impl;

import java.util.List;
import java.util.concurrent.Executor;

public class GameSdkDiagnosisRequestBuilderImpl extends GameSdkDiagnosisRequest.Builder {
    /**
     * Callback, executor and context are fixed per builder, so every request it builds shares
     * them.
     */
    private final GameSdkDiagnosisRequest.Callback mCallback;
    private final Executor mExecutor;
    private final GameSdkContext mContext;
    /**
     * Unset ints stay 0 and unset targets and dispatch feature stay null; build passes them on
     * unchanged.
     */
    private int mRequestType;
    private List<String> mTargets;
    private String mDispatchFeature;
    private int mNetDetectType;
    private int mMultiNetAction;
    private int mTimeoutMs;

    public GameSdkDiagnosisRequestBuilderImpl(GameSdkDiagnosisRequest.Callback callback, Executor executor,
                                              GameSdkContext context) {
        mCallback = callback;
        mExecutor = executor;
        mContext = context;
    }

    @Override
    public GameSdkDiagnosisRequest.Builder setRequestType(int requestType) {
        // Each setter returns this so calls chain; a later call overwrites the earlier value.
        mRequestType = requestType;
        return this;
    }

    @Override
    public GameSdkDiagnosisRequest.Builder setTargets(List<String> targets) {
        mTargets = targets;
        return this;
    }

    @Override
    public GameSdkDiagnosisRequest.Builder setDispatchFeature(String dispatchFeature) {
        mDispatchFeature = dispatchFeature;
        return this;
    }

    @Override
    public GameSdkDiagnosisRequest.Builder setNetDetectType(int netDetectType) {
        mNetDetectType = netDetectType;
        return this;
    }

    @Override
    public GameSdkDiagnosisRequest.Builder setMultiNetAction(int multiNetAction) {
        mMultiNetAction = multiNetAction;
        return this;
    }

    @Override
    public GameSdkDiagnosisRequest.Builder setTimeout(int timeoutMs) {
        mTimeoutMs = timeoutMs;
        return this;
    }

    @Override
    public GameSdkDiagnosisRequest build() {
        // Reads the current fields, so calling build again after more setters gives a second
        // request with the new values; the builder keeps no link to requests it made.
        return mContext.createNetDiagnosisRequest(mCallback, mExecutor, mRequestType, mTargets,
                mDispatchFeature, mNetDetectType, mMultiNetAction, mTimeoutMs);
    }
}
