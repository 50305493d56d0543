/*
 * Diagnosis requests come from four createRequest overloads that differ in how the target and
 * options are given. Each returns an INetDiagnosisRequest for the caller to start, and each result
 * arrives through the INetDiagnosisCallback passed in.
 */
package com.bytedance.ttgame.module.gna.api;

import java.util.List;

/** Network diagnosis requests. */
public interface INetExperienceService {
    INetDiagnosisRequest createRequest(int requestType, String target, int netDetectType, int timeoutMs,
                                       INetDiagnosisCallback callback);

    INetDiagnosisRequest createRequest(int requestType, String target, int netDetectType, int multiNetAction,
                                       int timeoutMs, INetDiagnosisCallback callback);

    INetDiagnosisRequest createRequest(int requestType, List<String> targets, int netDetectType, int timeoutMs,
                                       INetDiagnosisCallback callback);

    /**
     * The one overload that carries dispatchFeature and several targets together with
     * multiNetAction.
     */
    INetDiagnosisRequest createRequest(RequestParams params, INetDiagnosisCallback callback);

    void reportUserLog(String userLog);

    /**
     * Mutable option set for the RequestParams overload, filled field by field before the call.
     */
    class RequestParams {
        public int requestType;
        public List<String> targets;
        public String dispatchFeature;
        public int detectType;
        public int multiNetAction;
        public int timeoutMs;
    }
}
