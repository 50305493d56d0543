/*
 * Implements IGameNetDiagnosisService by forwarding to the TTGameDiagnosisService singleton, which
 * is fetched once into a static field when the class loads. Each interface method first offers the
 * call to a Robust patch through PatchProxy.proxy. It then reports onApiEnter and onApiExit to the
 * instance's ModuleApiMonitor around the forwarded call. The monitorBegin overload that takes a
 * parameter object copies its fields into the library's own MonitorBeginParams. When that object
 * carries a report callback, it is wrapped so the raw JSON report is turned into a GSDKError
 * through its req_error field and ErrorCodeMapper. Both monitorBegin overloads catch and log
 * exceptions from the library, while monitorEnd and doDiagnosisDuringGaming do not.
 */
package com.bytedance.ttgame.module.gna;

import android.util.Log;

import com.bytedance.gsdk.melveren.diagnosis.TTGameDiagnosisService;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import gsdk.impl.gna.DEFAULT.ErrorCodeMapper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GameNetNetDiagnosisService implements IGameNetDiagnosisService {
    /**
     * The interface's class name, not this class's, serves as the tag for both Log and Timber
     * output.
     */
    private static final String TAG = IGameNetDiagnosisService.class.getName();
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set once for all instances; because every forwarding method tests it for null, a null here
     * turns those methods into monitor-only calls.
     */
    private static final TTGameDiagnosisService mTTGameDiagnosisService = TTGameDiagnosisService.inst();

    /**
     * Per-instance monitor that receives every enter and exit report in this class.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public IGameNetDiagnosisService inst() {
        // A Robust hot patch may replace this method and supply the result.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ea9e16261e5b099dd7540bdb4a03413f");
        if (patchProxyResult != null) {
            // The patch's result is cast to the interface type and returned in place of this.
            return (IGameNetDiagnosisService) patchProxyResult.result;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "inst", new String[0], "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService");
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "inst", new String[0], "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService");
        // Returns the receiving object itself, not a new instance or the library singleton.
        return this;
    }

    @Override
    public void monitorBegin(String target, String extraInfo) {
        if (PatchProxy.proxy(new Object[]{target, extraInfo}, this, changeQuickRedirect, false, "cc215bb9b6f2a30509592c08bfb98cc2") != null) {
            return;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorBegin", new String[]{"java.lang.String", "java.lang.String"}, "void");
        if (mTTGameDiagnosisService != null) {
            try {
                mTTGameDiagnosisService.monitorBegin(target, extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
                // The trace goes both to standard error through printStackTrace and to Timber as
                // an array string.
                Timber.tag(TAG).e("monitorBegin failed, exception: " + Arrays.toString(e.getStackTrace()));
            }
        }
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorBegin", new String[]{"java.lang.String", "java.lang.String"}, "void");
    }

    @Override
    public void monitorBegin(IGameNetDiagnosisService.MonitorBeginParams monitorBeginParams) {
        if (PatchProxy.proxy(new Object[]{monitorBeginParams}, this, changeQuickRedirect, false, "f5bf5a70fb743e95d94787fba1e48761") != null) {
            return;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorBegin", new String[]{"com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService$MonitorBeginParams"}, "void");
        // Logged before the null check, so a null argument shows up in the log as "monitorBegin
        // beginParams:null".
        Log.i(TAG, "monitorBegin beginParams:" + monitorBeginParams);
        // A null parameter object reports the exit and returns without reaching the library.
        if (monitorBeginParams == null) {
            moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorBegin", new String[]{"com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService$MonitorBeginParams"}, "void");
            return;
        }
        if (mTTGameDiagnosisService != null) {
            try {
                // Only target, dispatchFeature and extraInfo are copied; the callback is handled
                // separately below.
                TTGameDiagnosisService.MonitorBeginParams diagnosisParams = new TTGameDiagnosisService.MonitorBeginParams();
                diagnosisParams.target = monitorBeginParams.target;
                diagnosisParams.dispatchFeature = monitorBeginParams.dispatchFeature;
                diagnosisParams.extraInfo = monitorBeginParams.extraInfo;
                // diagnosisParams.reportCallback is assigned only when the caller supplied a
                // callback.
                if (monitorBeginParams.reportCallback != null) {
                    diagnosisParams.reportCallback = report -> {
                        // Inside the lambda there is no receiver, so the patch check passes null
                        // and true, along with the captured parameter object and the report.
                        if (PatchProxy.proxy(new Object[]{monitorBeginParams, report}, null, changeQuickRedirect, true, "4a245aba6d70947c5f333bba3155a959") != null) {
                            return;
                        }
                        // -9999 stays when the report is not valid JSON.
                        int errorCode = -9999;
                        try {
                            // optInt falls back to -1 when req_error is absent, so "{}" gives -1,
                            // "{\"req_error\":0}" gives 0, and text that is not JSON throws and
                            // leaves -9999.
                            errorCode = new JSONObject(report).optInt("req_error", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Timber.tag(TAG).e("report format error: " + report);
                        }
                        GSDKError error = ErrorCodeMapper.fromErrorCode(errorCode);
                        // The callback is read from monitorBeginParams when the report arrives,
                        // not at registration, and it receives both the mapped error and the
                        // unchanged report string.
                        monitorBeginParams.reportCallback.onDiagnosisComplete(error, report);
                    };
                }
                mTTGameDiagnosisService.monitorBegin(diagnosisParams);
            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag(TAG).e("monitorBegin failed, exception: " + Arrays.toString(e.getStackTrace()));
            }
        }
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorBegin", new String[]{"com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService$MonitorBeginParams"}, "void");
    }

    @Override
    public void monitorEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5c675eb262d2100212c98a7ee982ef90") != null) {
            return;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorEnd", new String[0], "void");
        if (mTTGameDiagnosisService != null) {
            // No try/catch surrounds this call, so a library exception propagates and skips the
            // exit report below.
            mTTGameDiagnosisService.monitorEnd();
        }
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorEnd", new String[0], "void");
    }

    @Override
    public void monitorEnd(String extraInfo) {
        if (PatchProxy.proxy(new Object[]{extraInfo}, this, changeQuickRedirect, false, "b988086eabf486247e80fc7257a6905d") != null) {
            return;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorEnd", new String[]{"java.lang.String"}, "void");
        if (mTTGameDiagnosisService != null) {
            // extraInfo is passed unchanged, and null is not filtered.
            mTTGameDiagnosisService.monitorEnd(extraInfo);
        }
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "monitorEnd", new String[]{"java.lang.String"}, "void");
    }

    @Override
    public void doDiagnosisDuringGaming(String extraMessage) {
        if (PatchProxy.proxy(new Object[]{extraMessage}, this, changeQuickRedirect, false, "63dc3adc8a710613ed383d42db5fe5eb") != null) {
            return;
        }
        moduleApiMonitor.onApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "doDiagnosisDuringGaming", new String[]{"java.lang.String"}, "void");
        if (mTTGameDiagnosisService != null) {
            // Like monitorEnd, this call is unguarded, so an exception skips onApiExit.
            mTTGameDiagnosisService.doDiagnosisDuringGaming(extraMessage);
        }
        moduleApiMonitor.onApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService", "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService", "doDiagnosisDuringGaming", new String[]{"java.lang.String"}, "void");
    }
}
