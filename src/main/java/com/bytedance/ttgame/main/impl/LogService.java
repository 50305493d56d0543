/*
 * Forwards the SDK's log calls and each module's logger to android.util.Log unchanged.
 */
package com.bytedance.ttgame.main.impl;

import android.util.Log;

import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

/** The SDK's log and the modules' loggers, on the device log. */
public class LogService implements IGLogService, ISdkMonitorLogService {
    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public IModuleLogger newModuleLogger(final String module) {
        // A module logger uses the module name as the log tag and puts the caller's tag in front
        // of the text. For example, module "pay", tag "Order" and msg "ok" log under "pay" as
        // "Order: ok".
        return new IModuleLogger() {
            @Override
            public void d(String tag, String msg) {
                Log.d(module, tag + ": " + msg);
            }

            @Override
            public void i(String tag, String msg) {
                Log.i(module, tag + ": " + msg);
            }

            @Override
            public void w(String tag, String msg, Throwable t) {
                // Log.w appends the throwable's stack trace to the entry.
                Log.w(module, tag + ": " + msg, t);
            }
        };
    }
}
