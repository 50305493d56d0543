/*
 * Drops debug messages unless the shared level is DEBUG or VERBOSE. The starting level INFO keeps
 * d silent until setLogLevel lowers it.
 */
package com.melveren.gsdk.org.chromium.base;

/** The engine's debug log, at a level the client sets. */
public class Logger {
    private static int sLogLevel = android.util.Log.INFO;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void d(String tag, String message) {
        if (sLogLevel <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, message);
        }
    }
}
