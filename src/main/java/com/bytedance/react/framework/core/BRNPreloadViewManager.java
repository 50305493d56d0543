/*
 * preloadView builds a host through BRNPreloadFullPack.preload on the calling thread and starts
 * the bundle's component in a CustomReactRootView with the launch options. It stores the view for
 * getPreloadedView to hand back later, while the host it used is not kept in BRNPreloadFullPack's
 * map.
 */
package com.bytedance.react.framework.core;

import android.os.Bundle;

import com.bytedance.react.framework.RNConfig;
import com.bytedance.react.framework.view.CustomReactRootView;
import com.bytedance.ttgame.module.rn.RNEngineService;
import com.facebook.react.ReactRootView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preloads a page's root view with its component already running, when the RN setting
 * "rn_preload_view" is on. Views are kept by bundle name.
 */
public class BRNPreloadViewManager {
    private static final BRNPreloadViewManager INSTANCE = new BRNPreloadViewManager();
    private final Map<String, ReactRootView> mViews = new ConcurrentHashMap<>();

    public static BRNPreloadViewManager getInstance() {
        return INSTANCE;
    }

    public boolean needPreload() {
        // Only a config value equal to Boolean TRUE counts; a missing key, null or the string
        // "true" all give false.
        return Boolean.TRUE.equals(RNEngineService.getConfigByKey(RNConfig.RN_PRELOAD_VIEW));
    }

    public void preloadView(String bundleName, Bundle launchOptions) {
        // Once a view exists, later calls for the same bundle are ignored, launch options
        // included.
        if (mViews.containsKey(bundleName)) {
            return;
        }
        BRNManager manager = BRNManager.newInstance();
        ReactRootView rootView = new CustomReactRootView(manager.getApplication());
        rootView.startReactApplication(BRNPreloadFullPack.preload(manager.getApplication(),
                RNConfig.getModulePath(bundleName), bundleName, false).getReactInstanceManager(), bundleName, launchOptions);
        mViews.put(bundleName, rootView);
    }

    public ReactRootView getPreloadedView(String bundleName) {
        return mViews.get(bundleName);
    }
}
