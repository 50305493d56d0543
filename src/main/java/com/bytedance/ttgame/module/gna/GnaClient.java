/*
 * Initializes the game SDK engine from a caller-supplied GnaClientAdapter. The adapter is wrapped
 * in GsdkClientAdapter, handed to GameSdkClient.tryInitGameSdk, and the engine's boolean is
 * returned. A Robust patch may answer first, and otherwise enter and exit are reported to the
 * instance's ModuleApiMonitor around the work.
 */
package com.bytedance.ttgame.module.gna;

import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.gna.api.GnaClientAdapter;
import com.bytedance.ttgame.module.gna.api.IGnaClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import gsdk.impl.gna.DEFAULT.GsdkClientAdapter;

import org.chromium.gsdk.engine.GameSdkClient;

public class GnaClient implements IGnaClient {
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean tryInitGna(GnaClientAdapter gnaClientAdapter) {
        // A Robust hot patch may replace this method and supply the result.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{gnaClientAdapter}, this, changeQuickRedirect, false, "6c086fc07651a9cbf2bd401781d30bf4");
        if (patchProxyResult != null) {
            // The patch result is unboxed from Boolean.
            return (Boolean) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGnaClient", "com.bytedance.ttgame.module.gna.GnaClient", "tryInitGna", new String[]{"com.bytedance.ttgame.module.gna.api.GnaClientAdapter"}, "boolean");
        // A null adapter yields false without calling into the engine, and the exit is still
        // reported.
        if (gnaClientAdapter == null) {
            moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGnaClient", "com.bytedance.ttgame.module.gna.GnaClient", "tryInitGna", new String[]{"com.bytedance.ttgame.module.gna.api.GnaClientAdapter"}, "boolean");
            return false;
        }
        // The engine's answer is returned as is, with no retry or caching here.
        boolean initialized = GameSdkClient.tryInitGameSdk(new GsdkClientAdapter(gnaClientAdapter));
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGnaClient", "com.bytedance.ttgame.module.gna.GnaClient", "tryInitGna", new String[]{"com.bytedance.ttgame.module.gna.api.GnaClientAdapter"}, "boolean");
        return initialized;
    }
}
