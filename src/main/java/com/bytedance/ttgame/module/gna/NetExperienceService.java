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
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    public static ChangeQuickRedirect changeQuickRedirect;

    // Each method first lets a Robust hot patch replace it and supply the result.
    @Override
    public INetDiagnosisRequest createRequest(int type, String target, int timeout, int count, INetDiagnosisCallback iNetDiagnosisCallback) {
        // The ints are boxed because the patch takes an Object[]. The order matches the
        // parameters, and each overload has its own identifier string so a patch can target one
        // signature.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(type), target, new Integer(timeout), new Integer(count), iNetDiagnosisCallback}, this, changeQuickRedirect, false, "c4a012bd7c83889d5282d0fef79b3709");
        if (patchProxyResult != null) {
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        // The monitor tells the overloads apart only by these type-name arrays, so they must match
        // each signature exactly.
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // Nothing checks type, target, timeout or count here; any limits on them belong to
        // NetDiagnosisRequest.
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(type, target, timeout, count, iNetDiagnosisCallback);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return iNetDiagnosisRequest;
    }

    @Override
    public INetDiagnosisRequest createRequest(int type, String target, int timeout, int count, int extra, INetDiagnosisCallback iNetDiagnosisCallback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(type), target, new Integer(timeout), new Integer(count), new Integer(extra), iNetDiagnosisCallback}, this, changeQuickRedirect, false, "c9ae4aec5cd8db6d42cd076231a8bea2");
        if (patchProxyResult != null) {
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // Identical to the overload above apart from the extra int, which is passed straight
        // through.
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(type, target, timeout, count, extra, iNetDiagnosisCallback);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.lang.String", "int", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return iNetDiagnosisRequest;
    }

    @Override
    public INetDiagnosisRequest createRequest(int type, List<String> list, int timeout, int count, INetDiagnosisCallback iNetDiagnosisCallback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(type), list, new Integer(timeout), new Integer(count), iNetDiagnosisCallback}, this, changeQuickRedirect, false, "cbbd51ae1fe947fce42f6020bc095b82");
        if (patchProxyResult != null) {
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.util.List", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // The list reaches the constructor as given; no copy or null check is made here.
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(type, list, timeout, count, iNetDiagnosisCallback);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"int", "java.util.List", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return iNetDiagnosisRequest;
    }

    @Override
    public INetDiagnosisRequest createRequest(INetExperienceService.RequestParams requestParams, INetDiagnosisCallback iNetDiagnosisCallback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{requestParams, iNetDiagnosisCallback}, this, changeQuickRedirect, false, "ccecb59c95241c27ca391be57818b472");
        if (patchProxyResult != null) {
            return (INetDiagnosisRequest) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"com.bytedance.ttgame.module.gna.api.INetExperienceService$RequestParams", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // requestParams is not checked for null before construction.
        NetDiagnosisRequest iNetDiagnosisRequest = new NetDiagnosisRequest(requestParams, iNetDiagnosisCallback);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "createRequest", new String[]{"com.bytedance.ttgame.module.gna.api.INetExperienceService$RequestParams", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback"}, "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return iNetDiagnosisRequest;
    }

    @Override
    public void reportUserLog(String log) {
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
        // Static call: no instance or null check is needed, unlike the diagnosis service.
        MelveRenDiagnosisService.reportUserLog(log);
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetExperienceService", "com.bytedance.ttgame.module.gna.NetExperienceService", "reportUserLog", new String[]{"java.lang.String"}, "void");
    }
}
