/*
 * Both calls write to logcat: log at info level, and logError at error level with the throwable's
 * stack trace.
 */
package com.bytedance.common.profilesdk.util;

import android.util.Log;

/**
 * The profile monitor's log, on logcat under one tag.
 */
public class ProfileLogger {
    private static final String TAG = "ProfileMonitor";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
