/*
 * Acts as a factory for network diagnosis requests, with every createRequest overload reporting
 * onApiEnter and onApiExit to its own ModuleApiMonitor around the construction. Nothing is cached,
 * so two calls with equal arguments return two separate NetDiagnosisRequest objects. The caller's
 * callback is stored in the new request and is never invoked by this class. A Robust patch can
 * answer any method before the monitor sees it. reportUserLog calls a static method, so it touches
 * no instance state.
 */
package com.bytedance.ttgame.module.gna;

import android.text.TextUtils;

import com.bytedance.gsdk.melveren.diagnosis.MelveRenDiagnosisService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback;
import com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest;
import com.bytedance.ttgame.module.gna.api.INetExperienceService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import gsdk.impl.gna.DEFAULT.NetDiagnosisRequest;

import java.util.List;

/**
 * Builds NetDiagnosisRequest objects. Each createRequest overload passes its arguments unchanged
 * to the matching constructor, and reportUserLog forwards to MelveRenDiagnosisService.
 */
public class NetExperienceService implements INetExperienceService {
    /**
     * One monitor per instance, and each report carries the parameter type names, which is how the
     * four createRequest overloads can be told apart.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    /**
     * Static, so every instance shares the same patch hook.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // Each method first lets a Robust hot patch replace it and supply the result.
    @Override
    public INetDiagnosisRequest createRequest(int requestType, String target, int netDetectType, int timeoutMs, INetDiagnosisCallback callback) {
        // The ints are boxed so they fit in the Object array, in the same order as the signature.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(requestType), target, new Integer(netDetectType), new Integer(timeoutMs), callback}, this, changeQuickRedirect, false, "c4a012bd7c83889d5282d0fef79b3709");
        if (patchProxyResult != null) {
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // Nothing checks requestType, target, netDetectType or timeoutMs here; any limits on them
        // belong to NetDiagnosisRequest.
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(requestType, target, netDetectType, timeoutMs, callback);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // A fresh request is returned on every call.
        return iNetDiagnosisRequest;
    }

    @Override
    public INetDiagnosisRequest createRequest(int requestType, String target, int netDetectType, int multiNetAction, int timeoutMs, INetDiagnosisCallback callback) {
        // multiNetAction and timeoutMs are both ints, so swapping them would still compile; the
        // boxing order here and in the constructor call must follow the signature.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(requestType), target, new Integer(netDetectType), new Integer(multiNetAction), new Integer(timeoutMs), callback}, this, changeQuickRedirect, false, "c9ae4aec5cd8db6d42cd076231a8bea2");
        if (patchProxyResult != null) {
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // Identical to the overload above apart from multiNetAction, which is passed straight
        // through.
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(requestType, target, netDetectType, multiNetAction, timeoutMs, callback);
        // The type list has three ints where the first overload has two, and that distinguishes
        // the two in monitor reports.
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return iNetDiagnosisRequest;
    }

    @Override
    public INetDiagnosisRequest createRequest(int requestType, List<String> targets, int netDetectType, int timeoutMs, INetDiagnosisCallback callback) {
        // targets is passed as a reference and is neither copied nor checked by this method.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(requestType), targets, new Integer(netDetectType), new Integer(timeoutMs), callback}, this, changeQuickRedirect, false, "cbbd51ae1fe947fce42f6020bc095b82");
        if (patchProxyResult != null) {
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        // Generics are erased in the reported name, so the list shows up only as java.util.List.
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.util.List", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(requestType, targets, netDetectType, timeoutMs, callback);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.util.List", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return iNetDiagnosisRequest;
    }

    @Override
    public INetDiagnosisRequest createRequest(INetExperienceService.RequestParams requestParams, INetDiagnosisCallback iNetDiagnosisCallback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{requestParams, iNetDiagnosisCallback}, this, changeQuickRedirect, false, "ccecb59c95241c27ca391be57818b472");
        if (patchProxyResult != null) {
            // A patch can return any INetDiagnosisRequest, not necessarily a NetDiagnosisRequest.
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"com.bytedance.ttgame.module.gna.api.INetExperienceService$RequestParams", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // Neither requestParams nor the callback is checked for null before construction.
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(requestParams, iNetDiagnosisCallback);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"com.bytedance.ttgame.module.gna.api.INetExperienceService$RequestParams", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return iNetDiagnosisRequest;
    }

    @Override
    public void reportUserLog(String log) {
        // The method returns void, so a non-null patch result just ends it.
        if (PatchProxy.proxy(new Object[]{log}, this, changeQuickRedirect, false, "884ae6b19d4516b8c2becf42affba0d2") != null) {
            return;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "reportUserLog", new String[]{"java.lang.String"}, "void");
        // TextUtils.isEmpty treats null and "" alike, so neither one reaches
        // MelveRenDiagnosisService; the exit is still reported.
        if (TextUtils.isEmpty(log)) {
            moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "reportUserLog", new String[]{"java.lang.String"}, "void");
            return;
        }
        // Static call, so no MelveRenDiagnosisService instance is created or held.
        MelveRenDiagnosisService.reportUserLog(log);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "reportUserLog", new String[]{"java.lang.String"}, "void");
    }
}
