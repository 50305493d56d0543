/*
 * Keeps one React host per bundle name in a concurrent map that preloadReact fills and
 * getReactNativeHost reads; a bundle never preloaded gives null. The static preload builds each
 * host and starts its React context, and BRNPreloadViewManager also calls it, on the calling
 * thread, without storing the host here.
 */
package com.bytedance.react.framework.core;

import android.app.Application;

import com.bytedance.react.framework.GumihoReactNativeHost;
import com.bytedance.react.framework.RNConfig;
import com.facebook.react.ReactNativeHost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds a whole bundle's React instance ahead of its page and keeps it by bundle name. matchId
 * is taken as given and changes nothing here.
 */
public class BRNPreloadFullPack {
    private static final String TAG = "BRNPreloadFullPack";
    private static final BRNPreloadFullPack INSTANCE = new BRNPreloadFullPack();
    private final Map<String, ReactNativeHost> mHosts = new ConcurrentHashMap<>();

    /**
     * Returns the same shared INSTANCE on every call, so all callers share one map.
     */
    public static BRNPreloadFullPack newInstance() {
        return INSTANCE;
    }

    public void preloadReact(String bundleName, Application application, boolean inBackground, boolean matchId) {
        // A bundle already present is left alone, so a second call neither rebuilds nor restarts
        // its host.
        if (!mHosts.containsKey(bundleName)) {
            mHosts.put(bundleName, preload(application, RNConfig.getModulePath(bundleName), bundleName, inBackground));
        }
    }

    public ReactNativeHost getReactNativeHost(String bundleName) {
        return mHosts.get(bundleName);
    }

    /** A host for <bundlePath>/<componentName>.bundle whose context is created now or on the default pool. */
    static ReactNativeHost preload(Application application, String bundlePath, String componentName, boolean inBackground) {
        // React exceptions of this host are passed to BRNManager's postReactException with a null
        // second argument.
        final ReactNativeHost host = new GumihoReactNativeHost(application, bundlePath, componentName,
                e -> BRNManager.newInstance().postReactException(e, null));
        Runnable create = () -> {
            host.getReactInstanceManager().createReactContextInBackground();
            BRNLogger.d(TAG, "preloaded " + componentName);
        };
        // With inBackground the host is returned before its context exists, so callers must not
        // assume it is ready.
        if (inBackground) {
            BRNExecutorService.executeByDefaultExecutor("rn_preload_" + componentName, create);
        } else {
            create.run();
        }
        return host;
    }
}
