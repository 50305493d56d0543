/*
 * The constructor builds the engine request from RequestParams at once, so the engine context must
 * already exist. start stores the callback before starting the request. The completion lambda runs
 * on the engine's cached thread pool and forwards the report to whatever callback is stored at
 * that moment.
 */
package com.bytedance.gsdk.melveren.diagnosis;

import com.melveren.gsdk.net.impl.GameSdkCommonUtil;
import com.melveren.gsdk.net.impl.GameSdkDiagnosisRequest;

import org.chromium.gsdk.engine.GameSdkClient;

/** One diagnosis request on the running engine (GameSdkClient's context). */
public class MelveRenDiagnosisRequest implements IDiagnosisRequest {
    static final String COMMAND_USER_EXTRA_INFO = "user_extra_info";

    private final GameSdkDiagnosisRequest request;
    /**
     * Volatile because start writes it on the caller's thread and the completion lambda reads it
     * on a pool thread. A report that finds it null is dropped.
     */
    private volatile IDiagnosisCallback callback;

    public MelveRenDiagnosisRequest(MelveRenDiagnosisService.RequestParams params) {
        request = GameSdkClient.getGameSdkContext()
                .newNetDiagnosisRequestBuilder((completedRequest, report) -> {
                    IDiagnosisCallback cb = callback;
                    if (cb != null) {
                        cb.onDiagnosisComplete(report);
                    }
                }, GameSdkCommonUtil.getCachedThreadPool())
                .setRequestType(params.requestType)
                .setTargets(params.targets)
                .setDispatchFeature(params.dispatchFeature)
                .setNetDetectType(params.detectType)
                .setMultiNetAction(params.multiNetAction)
                .setTimeout(params.timeoutMs)
                .build();
    }

    @Override
    public void start(IDiagnosisCallback callback) {
        // Set before request.start so that a quick completion already sees the callback.
        this.callback = callback;
        request.start();
    }

    @Override
    public void cancel() {
        request.cancel();
    }

    @Override
    public void doExtraCommand(String command, String extraMessage) {
        request.doExtraCommand(command, extraMessage);
    }

    @Override
    public void setUserExtraInfo(String userExtraInfo) {
        request.doExtraCommand(COMMAND_USER_EXTRA_INFO, userExtraInfo);
    }
}
