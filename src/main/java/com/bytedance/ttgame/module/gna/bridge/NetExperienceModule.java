/*
 * Exposes network diagnosis to the bridge tunnel given at construction. Each create call reads a
 * JSON payload, builds a diagnosis request through INetExperienceService and keeps it in
 * mNetDiagnosisRequest; the start, cancel, extra-command and extra-info calls then act on that
 * stored request. The expected order is a create call, then start, optionally followed by cancel
 * or the other commands; any of those made before a create call has produced a request do nothing.
 * Each request's callback packs the error code, message and report into JSON and sends it as the
 * diagnosisComplete event, which the constructor registers. reportUserLog goes straight to the
 * service and needs no request.
 */
package com.bytedance.ttgame.module.gna.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback;
import com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest;
import com.bytedance.ttgame.module.gna.api.INetExperienceService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetExperienceModule implements BaseModule {
    /**
     * Call names that the bridge routes to the methods annotated with them.
     */
    public final static String CreateSingleTargetRequest = "createSingleTargetRequest";
    public final static String CreateSingleTargetRequestWithNetwork = "createSingleTargetRequestWithNetwork";
    public final static String CreateMultiTargetRequest = "createMultiTargetRequest";
    public final static String CreateRequestWithParams = "createRequestWithParams";
    public final static String ReportUserLog = "reportUserLog";
    public final static String Start = "start";
    public final static String Cancel = "cancel";
    public final static String DoExtraCommand = "doExtraCommand";
    public final static String SetUserExtraInfo = "setUserExtraInfo";

    /**
     * Registered on the tunnel in the constructor and used by every request callback to deliver
     * the finished report.
     */
    public final static String DiagnosisCompleteEvent = "diagnosisComplete";
    private String mTunnel;

    private IApplicationProvider app;

    /**
     * Fetched in the constructor and fetched again by each method that uses it while it is still
     * null, so a service missing at construction can be picked up later.
     */
    private INetExperienceService service;


    /**
     * Holds the most recently created request; every create call overwrites it, even with null
     * when creation fails, so later start or cancel calls reach only the latest request.
     */
    private INetDiagnosisRequest mNetDiagnosisRequest;

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }


    public NetExperienceModule(String tunnel, IApplicationProvider provider) {
        mTunnel = tunnel;
        app = provider;
        SdkLog.i("SdkInteraction","GameNetDiagnosisModule");
        // Registering here, before any request exists, ensures the event is known to the bridge by
        // the time a request callback sends it.
        GBridgeManager.registerEvent(mTunnel,DiagnosisCompleteEvent);
        if(service == null)
        service = ServiceManager.get().getService(INetExperienceService.class);
    }

    /**
     * make a single request
     */
    @GBridgeMethod(callName = CreateSingleTargetRequest,sync = true)
    public boolean createSingleTargetRequest(@GBridgeParam("data")JSONObject data) {
        // Missing numeric keys read as 0 through optInt and a missing target as the optString
        // default, so absent fields are passed on to the service rather than rejected.
        int reqType = data.optInt("reqType");
        String target = data.optString("target");
        int netDetectType = data.optInt("netDetectType");
        int timeout = data.optInt("timeout");
        if(service == null)
            service = ServiceManager.get().getService(INetExperienceService.class);

        mNetDiagnosisRequest = service.createRequest(reqType,target, netDetectType, timeout, new INetDiagnosisCallback() {
            @Override
            public void onDiagnosisComplete(GSDKError error, String report) {
                // Runs when the service reports completion; it wraps code, message and report in
                // one JSON object and pushes it as diagnosisComplete, so the outcome reaches the
                // caller as an event, not as the return value of the create call.
                JSONObject data = new JSONObject();
                BaseModule.add(data,"code",error.getCode());
                BaseModule.add(data,"message",error.getMessage());
                BaseModule.add(data,"report",report);
                GBridgeManager.sendEvent(mTunnel,DiagnosisCompleteEvent,data);
            }
        });

        // The return value only says whether a request object was created; the diagnosis result
        // arrives later through the event.
        boolean isSuccess = mNetDiagnosisRequest != null;

        return isSuccess;
    }

    /**
     * make single targetRequest with network
     */
    @GBridgeMethod(callName = CreateSingleTargetRequestWithNetwork,sync = true)
    public boolean createSingleTargetRequestWithNetwork(@GBridgeParam("data")JSONObject data) {
        int reqType = data.optInt("reqType");
        String target = data.optString("target");
        int netDetectType = data.optInt("netDetectType");
        // multiNetAction is the only field added compared with createSingleTargetRequest, and
        // passing it selects the createRequest overload that takes it.
        int multiNetAction = data.optInt("multiNetAction");
        int timeout = data.optInt("timeout");

        if(service == null)
            service = ServiceManager.get().getService(INetExperienceService.class);

        mNetDiagnosisRequest = service.createRequest(reqType,target, netDetectType, multiNetAction,timeout, new INetDiagnosisCallback() {
            @Override
            public void onDiagnosisComplete(GSDKError error, String report) {
                JSONObject data = new JSONObject();
                BaseModule.add(data,"code",error.getCode());
                BaseModule.add(data,"message",error.getMessage());
                BaseModule.add(data,"report",report);
                GBridgeManager.sendEvent(mTunnel,DiagnosisCompleteEvent,data);
            }
        });

        boolean isSuccess = mNetDiagnosisRequest != null;

        return isSuccess;
    }

    /**
     * make multi targetRequest
     */
    @GBridgeMethod(callName = CreateMultiTargetRequest,sync = true)
    public boolean createMultiTargetRequest(@GBridgeParam("data")JSONObject data) {
        int reqType = data.optInt("reqType");
        String target = data.optString("target");
        int netDetectType = data.optInt("netDetectType");
        int timeout = data.optInt("timeout");

        if(service == null)
            service = ServiceManager.get().getService(INetExperienceService.class);

        // Here target must hold a JSON array of strings, e.g. an array of two host strings becomes
        // a two-element list; if the text does not parse as an array the constructor throws, the
        // list stays empty, and createRequest is still called with it.
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(target);
            for (int i = 0; i < ja.length(); i++) {
                list.add((String)(ja.get(i)));
            }
        } catch (JSONException e){
            // malformed target list: go on with the targets parsed so far
        }


        mNetDiagnosisRequest = service.createRequest(reqType,list, netDetectType, timeout, new INetDiagnosisCallback() {
            @Override
            public void onDiagnosisComplete(GSDKError error, String report) {
                JSONObject data = new JSONObject();
                BaseModule.add(data,"code",error.getCode());
                BaseModule.add(data,"message",error.getMessage());
                BaseModule.add(data,"report",report);
                GBridgeManager.sendEvent(mTunnel,DiagnosisCompleteEvent,data);
            }
        });

        boolean isSuccess = mNetDiagnosisRequest != null;

        return isSuccess;
    }

    /**
     * make multi targetRequest with params
     */
    @GBridgeMethod(callName = CreateRequestWithParams,sync = true)
    public boolean createRequestWithParams(@GBridgeParam("data") JSONObject data) {
        int reqType = data.optInt("reqType");
        String target = data.optString("target");
        // dispatchFeature is the one option no other create call reads; all options end up in a
        // single RequestParams object.
        String dispatchFeature = data.optString("dispatchFeature");

        int netDetectType = data.optInt("netDetectType");
        int multiNetAction = data.optInt("multiNetAction");
        int timeout = data.optInt("timeout");

        if(service == null)
            service = ServiceManager.get().getService(INetExperienceService.class);

        // Same target-array parsing as createMultiTargetRequest, with the same empty-list outcome
        // on unparsable text.
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(target);
            for (int i = 0; i < ja.length(); i++) {
                list.add((String)(ja.get(i)));
            }
        } catch (JSONException e){
            // malformed target list: go on with the targets parsed so far
        }

        INetExperienceService.RequestParams params = new INetExperienceService.RequestParams();
        params.requestType = reqType;
        params.targets = list;
        params.dispatchFeature = dispatchFeature;
        params.detectType = netDetectType;
        params.multiNetAction = multiNetAction;
        // timeout goes into the millisecond field, so callers must send it in milliseconds.
        params.timeoutMs = timeout;

        mNetDiagnosisRequest = service.createRequest(params, new INetDiagnosisCallback() {
            @Override
            public void onDiagnosisComplete(GSDKError error, String report) {
                JSONObject data = new JSONObject();
                BaseModule.add(data,"code",error.getCode());
                BaseModule.add(data,"message",error.getMessage());
                BaseModule.add(data,"report",report);
                GBridgeManager.sendEvent(mTunnel,DiagnosisCompleteEvent,data);
            }
        });
        boolean isSuccess = (mNetDiagnosisRequest != null);
        return isSuccess;
    }


    /**
     * start
     */
    @GBridgeMethod(callName = Start)
    public void start() {
        // The null check turns start into a no-op when no create call has run yet or the latest
        // one produced no request.
        if (mNetDiagnosisRequest != null) {
            mNetDiagnosisRequest.start();
        }
    }

    /**
     * cancel
     */
    @GBridgeMethod(callName = Cancel)
    public void cancel() {
        // Cancels only the latest request; earlier ones replaced by a later create call are no
        // longer reachable from here.
        if (mNetDiagnosisRequest != null) {
            mNetDiagnosisRequest.cancel();
        }
    }

    /**
     * doExtraCommand
     */
    @GBridgeMethod(callName = DoExtraCommand)
    public void doExtraCommand(@GBridgeParam("command") String command, @GBridgeParam("extraMessage") String extraMessage) {
        // Both strings are forwarded unchanged; nothing happens without a current request.
        if (mNetDiagnosisRequest != null) {
            mNetDiagnosisRequest.doExtraCommand(command, extraMessage);
        }
    }

    /**
     * setUserExtraInfo
     */
    @GBridgeMethod(callName = SetUserExtraInfo)
    public void setUserExtraInfo(@GBridgeParam("userExtraInfo") String userExtraInfo) {
        // Applies to the current request only, so it must follow a create call to take effect.
        if (mNetDiagnosisRequest != null) {
            mNetDiagnosisRequest.setUserExtraInfo(userExtraInfo);
        }
    }

    /**
     * reportUserLog
     */
    @GBridgeMethod(callName = ReportUserLog)
    public void reportUserLog(@GBridgeParam("userLog") String userLog) {
        // Unlike the request-bound methods this needs only the service, so it works without any
        // prior create call.
        if(service == null)
            service = ServiceManager.get().getService(INetExperienceService.class);
        service.reportUserLog(userLog);
    }
}
