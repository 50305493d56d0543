/*
 * Each call fetches BRNManager's shared instance. d checks for a helper itself, while e goes
 * through BRNManager.log, which uses the helper's e or else Log.e.
 */
package com.bytedance.react.framework.core;

import android.util.Log;

/** The framework's log: to the SDK's LoggerHelper when one is registered, else to logcat. */
public class BRNLogger {
    public static void d(String tag, String msg) {
        BRNManager.LoggerHelper helper = BRNManager.newInstance().getLoggerHelper();
        if (helper != null) {
            helper.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        BRNManager.newInstance().log(tag, msg);
    }
}
