/*
 * Routes SDK log calls to the Printer set by BDLocationAgent.init, or to Android's Log while none
 * is set. Each method reads the printer into a local once, so a concurrent setPrinter cannot
 * change it between the null check and the call.
 */
package com.bytedance.bdlocation.log;

import android.util.Log;

/** The location SDK's log: the app's printer when init gave one, else logcat. */
public final class Logger {
    private static final String TAG = "BDLocation";
    private static volatile Printer printer;

    private Logger() {
    }

    public static void setPrinter(Printer p) {
        printer = p;
    }

    public static void v(String tag, String msg, Throwable tr) {
        Printer p = printer;
        if (p != null) {
            p.v(tag, msg, tr);
        } else {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Printer p = printer;
        if (p != null) {
            p.d(tag, msg, null);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Printer p = printer;
        if (p != null) {
            p.i(tag, msg, null);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        e(msg, (Throwable) null);
    }

    public static void e(String msg, Throwable tr) {
        Printer p = printer;
        if (p != null) {
            // Error lines always use the SDK tag; only v, d and i accept a caller's tag.
            p.e(TAG, msg, tr);
        } else {
            Log.e(TAG, msg, tr);
        }
    }
}
