/*
 * The page's fragment and launch options are captured when the package is built. Each
 * createNativeModules call wraps them in a new anonymous module, and the package adds no view
 * managers.
 */
package com.bytedance.react.framework.modules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.react.framework.fragment.GumihoReactFragment;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Gives a page's JS its fragment: "GumihoFragment.close()" and the launch options as constants. */
public class GumihoFragmentPackage implements ReactPackage {
    private final GumihoReactFragment mFragment;
    private final Bundle mLaunchOptions;

    public GumihoFragmentPackage(GumihoReactFragment fragment, Bundle launchOptions) {
        mFragment = fragment;
        mLaunchOptions = launchOptions;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ReactContextBaseJavaModule(reactContext) {
            @Override
            public String getName() {
                return "GumihoFragment";
            }

            @Override
            public Map<String, Object> getConstants() {
                // With no launch options the module has no constants; otherwise the Bundle becomes
                // a map, e.g. "id" = "7" gives {id: "7"}.
                return mLaunchOptions == null ? null : Arguments.fromBundle(mLaunchOptions).toHashMap();
            }

            @ReactMethod
            public void close() {
                // Bridge methods run off the UI thread, so the close is posted to the main looper
                // and runs after the JS call has returned.
                new Handler(Looper.getMainLooper()).post(mFragment::close);
            }
        });
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
