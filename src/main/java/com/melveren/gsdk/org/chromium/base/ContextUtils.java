/*
 * Process-wide holder for the application context.
 */
package com.melveren.gsdk.org.chromium.base;

import android.content.Context;

/** Holds the application context for the engine's Java side. */
public class ContextUtils {
    private static Context sApplicationContext;

    public static void initApplicationContext(Context context) {
        // Null is ignored, and the application context is stored rather than the one passed;
        // before any init the getter returns null.
        if (context != null) {
            sApplicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
