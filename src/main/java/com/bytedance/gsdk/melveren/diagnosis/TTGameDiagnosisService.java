/*
 * One shared instance holds the current session in a volatile field: monitorBegin replaces it and
 * both monitorEnd calls clear it. doDiagnosisDuringGaming takes a snapshot, so a session that ends
 * mid-call does not change the request already being built. Each diagnosis builds RequestParams
 * for the session's single target, sends the combined extra info, and routes the report to the
 * snapshot's reportCallback.
 */
package com.bytedance.gsdk.melveren.diagnosis;

import android.util.Log;

import java.util.Collections;

import org.chromium.gsdk.engine.GameSdkClient;

/**
 * Network monitoring during a game: monitorBegin opens a session on a target, each
 * doDiagnosisDuringGaming diagnoses that target and hands the report to the session's callback,
 * monitorEnd closes the session (with a log, sent as the user log).
 */
public class TTGameDiagnosisService {
    private static final String TAG = "TTGameDiagnosisService";
    private static final TTGameDiagnosisService INSTANCE = new TTGameDiagnosisService();
    private static final int DIAGNOSE_TIMEOUT_MS = 5000;

    public static class MonitorBeginParams {
        public String target;
        public String dispatchFeature;
        public String extraInfo;
        public IDiagnosisCallback reportCallback;
    }

    private volatile MonitorBeginParams session;

    public static TTGameDiagnosisService inst() {
        return INSTANCE;
    }

    /**
     * This short form leaves dispatchFeature and reportCallback null, so its diagnoses still run
     * but their reports reach no callback.
     */
    public void monitorBegin(String target, String extraInfo) {
        MonitorBeginParams params = new MonitorBeginParams();
        params.target = target;
        params.extraInfo = extraInfo;
        monitorBegin(params);
    }

    public void monitorBegin(MonitorBeginParams params) {
        if (params == null || params.target == null || params.target.isEmpty()) {
            throw new IllegalArgumentException("monitorBegin needs a target");
        }
        // A second monitorBegin replaces the running session without ending it.
        session = params;
    }

    public void monitorEnd() {
        session = null;
    }

    public void monitorEnd(String extraInfo) {
        MonitorBeginParams ended = session;
        session = null;
        // The log is sent only when a session was actually open and the text is not empty.
        if (ended != null && extraInfo != null && !extraInfo.isEmpty()) {
            MelveRenDiagnosisService.reportUserLog(extraInfo);
        }
    }

    /** Diagnoses the session's target now; nothing to do outside a session. */
    public void doDiagnosisDuringGaming(String extraMessage) {
        MonitorBeginParams current = session;
        if (current == null) {
            Log.w(TAG, "doDiagnosisDuringGaming outside monitorBegin/monitorEnd");
            return;
        }
        MelveRenDiagnosisService.RequestParams params = new MelveRenDiagnosisService.RequestParams();
        params.requestType = MelveRenDiagnosisService.DIAGNOSE_V2_TARGET;
        params.targets = Collections.singletonList(current.target);
        params.dispatchFeature = current.dispatchFeature;
        params.detectType = MelveRenDiagnosisService.NET_DETECT_ALL;
        params.timeoutMs = DIAGNOSE_TIMEOUT_MS;
        try {
            IDiagnosisRequest request = MelveRenDiagnosisService.createRequest(params);
            // The two texts are joined with one space: "map1" and "lag" give "map1 lag". Either
            // text alone is sent as it is, and if both are null, null is sent.
            request.setUserExtraInfo(current.extraInfo == null ? extraMessage
                    : extraMessage == null ? current.extraInfo : current.extraInfo + " " + extraMessage);
            request.start(report -> {
                if (current.reportCallback != null) {
                    current.reportCallback.onDiagnosisComplete(report);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doDiagnosisDuringGaming failed (" + GameSdkClient.GAME_SDK_NOT_INITIALIZED + "?)", e);
        }
    }
}
