/*
 * getCurProcessName works out the name once and caches it in a volatile static. On Android 9 and
 * later it tries Application.getProcessName; otherwise it scans the running processes for this
 * pid. isMainProcess compares that name with the package name.
 */
package com.bytedance.frameworks.baselib.cls.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

/**
 * The current process's name, and whether it is the app's main process (the one named after the
 * package).
 */
public class ProcessUtils {
    private static volatile String sCurProcessName;

    public static boolean isMainProcess(Context context) {
        // A null context gives false. For package "pkg", process "pkg" is the main process and
        // "pkg:remote" is not.
        return context != null && context.getPackageName().equals(getCurProcessName(context));
    }

    public static String getCurProcessName(Context context) {
        if (sCurProcessName != null) {
            return sCurProcessName;
        }
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // A name that could not be found returns "" without being cached, so a later call tries
        // again.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        sCurProcessName = name;
        return name;
    }
}
