/*
 * Checks which process the code runs in.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.app.Application;
import android.content.Context;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The main process is the one named as the package. */
    public static boolean isInMainProcess(Context context) {
        // A secondary process such as "pkg:remote" has a different name, so it gets false.
        return context.getPackageName().equals(Application.getProcessName());
    }
}
