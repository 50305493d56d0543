/*
 * preloadCommon is synchronized and builds the host only while none is held, so later calls keep
 * the first host even with another inBackground. getCommonHost returns null until then.
 */
package com.bytedance.react.framework.core;

import android.app.Application;

import com.bytedance.react.framework.RNConfig;
import com.facebook.react.ReactNativeHost;

/**
 * Preloads the common bundle (common.bundle of the common package). type and matchId are taken as
 * given and change nothing here.
 */
public class BRNLoaderManager {
    private static ReactNativeHost sCommonHost;

    public static synchronized void preloadCommon(Application application, int type, boolean inBackground, boolean matchId) {
        if (sCommonHost == null) {
            // Only a non-null host is kept, so if preload returns null the next call tries again.
            sCommonHost = BRNPreloadFullPack.preload(application, RNConfig.getModulePath(RNConfig.RN_FILE_COMMON_PATH),
                    RNConfig.RN_ASSET_COMMON_PATH, inBackground);
        }
    }

    public static ReactNativeHost getCommonHost() {
        return sCommonHost;
    }
}
