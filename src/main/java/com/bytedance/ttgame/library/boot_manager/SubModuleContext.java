/*
 * An immutable holder for the application context and SDK config that is passed to boot task
 * constructors.
 */
package com.bytedance.ttgame.library.boot_manager;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/** What a module's boot task is given: the application context and the SDK config. */
public class SubModuleContext {
    private final Context appContext;
    private final SdkConfig sdkConfig;

    public SubModuleContext(Context appContext, SdkConfig sdkConfig) {
        this.appContext = appContext;
        this.sdkConfig = sdkConfig;
    }

    public Context getAppContext() {
        return appContext;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }
}
