/*
 * Builds RN page fragments and sends back presses to them. createGumihoFragment merges the
 * caller's arguments with the biz key and bundle name into launch options, finds the bundle path
 * from the bundle name, hands it all to the GumihoReactFragment builder, and reports the fragment
 * to the callback before returning it. tryHandleGumihoBackPressed lets the host offer a back press
 * to whichever fragment it shows, and only RN pages can take it. One shared instance serves all
 * callers and keeps no state.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.react.framework.RNConfig;
import com.bytedance.react.framework.fragment.GumihoReactFragment;
import com.bytedance.react.framework.fragment.IFragmentLifecycleCallback;
import com.bytedance.react.framework.fragment.IGumihoFragmentCallback;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens RN pages: a page is the component <bundleName> of <bundle path>/<bundleName>.bundle, the
 * path found by RNConfig.getModulePath.
 */
public class ReactEngineBaseService {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ReactEngineBaseService INSTANCE = new ReactEngineBaseService();

    public static ReactEngineBaseService getInstance() {
        return INSTANCE;
    }

    /**
     * The launch options are a copy of args with the biz key and bundle name added; the packages
     * join the page's defaults. The callback hears onSuccess with the built fragment.
     */
    public Fragment createGumihoFragment(Activity activity, String bizKey, String bundleName, List<ReactPackage> packages,
                                         Bundle args, IGumihoFragmentCallback callback,
                                         IFragmentLifecycleCallback lifecycleCallback) {
        // Copies args instead of writing into it, so the caller's Bundle stays unchanged; a null
        // args gives options that hold only the two keys below.
        Bundle launchOptions = args == null ? new Bundle() : new Bundle(args);
        launchOptions.putString("bizKey", bizKey);
        launchOptions.putString(RNConfig.BUNDLE_NAME, bundleName);
        GumihoReactFragment fragment = new GumihoReactFragment.Builder()
                .setApplication(activity.getApplication())
                .setComponentName(bundleName)
                .setBundlePath(RNConfig.getModulePath(bundleName))
                .setLaunchOptions(launchOptions)
                .setPackages(packages == null ? new ArrayList<>() : new ArrayList<>(packages))
                .setGumihoFragmentCallback(callback)
                .setLifecycleCallback(lifecycleCallback)
                .build();
        // Called before this method returns, so callback must not be null; if it throws, the
        // caller never receives the fragment.
        callback.onSuccess(fragment);
        return fragment;
    }

    /** True when the fragment is an RN page that took the back press. */
    public boolean tryHandleGumihoBackPressed(Fragment fragment) {
        // The instanceof test runs first, so any other fragment, null included, gives false
        // without a cast.
        return fragment instanceof GumihoReactFragment && ((GumihoReactFragment) fragment).onBackPressed();
    }
}
