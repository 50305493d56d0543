/*
 * Writes one debug log line for each service call it is told of, on entry to and exit from both
 * the implementation and the proxy. Implementation hooks log the impl name and proxy hooks log the
 * api name. All four hooks ignore paramTypes and returnType, and none of them changes or records
 * any state.
 */
package com.bytedance.ttgame.module.apimonitor;

import android.util.Log;

/** Logs each call of a module's service (through its Proxy__ and in the implementation). */
public class ModuleApiMonitor {
    private static final String TAG = "ModuleApiMonitor";

    public void onApiEnter(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        log("enter", module, impl, method);
    }

    public void onApiExit(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        log("exit", module, impl, method);
    }

    public void onProxyApiEnter(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        log("proxy enter", module, api, method);
    }

    public void onProxyApiExit(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        log("proxy exit", module, api, method);
    }

    /**
     * For example, log("enter", "crash", "CrashService", "reportCrash") writes "enter crash
     * CrashService.reportCrash" under the tag ModuleApiMonitor.
     */
    private void log(String what, String module, String type, String method) {
        Log.d(TAG, what + " " + module + " " + type + "." + method);
    }
}
