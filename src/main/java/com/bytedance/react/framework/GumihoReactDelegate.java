/*
 * Hosts one React Native app inside an activity: it builds a custom root view, starts the JS app
 * with the launch options, forwards the activity's resume and destroy to the host's instance
 * manager, and sends device events to JS. It reads its own copies of the activity, host and launch
 * options instead of the superclass fields. loadApp must run at most once per root view;
 * onHostDestroy unmounts and clears that view, which lets loadApp run again. A missing back-button
 * handler is replaced by one that only logs, so the instance manager always gets a non-null
 * handler.
 */
package com.bytedance.react.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bytedance.react.framework.core.BRNLogger;
import com.bytedance.react.framework.monitor.RNPerformanceMonitorUtils;
import com.bytedance.react.framework.view.CustomReactRootView;
import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class GumihoReactDelegate extends ReactDelegate {
    private static final String TAG = GumihoReactDelegate.class.getSimpleName();

    private final Activity mActivity;

    private ReactRootView mReactRootView;
    private DefaultHardwareBackBtnHandler mHardwareBackBtnHandler;
    private Bundle mLaunchOptions;
    private ReactNativeHost mReactNativeHost;

    public GumihoReactDelegate(
            Activity activity,
            ReactNativeHost reactNativeHost,
            String appKey,
            Bundle launchOptions,
            DefaultHardwareBackBtnHandler backBtnHandler) {
        super(activity, reactNativeHost, appKey, launchOptions);
        mActivity = activity;
        mLaunchOptions = launchOptions;
        mReactNativeHost = reactNativeHost;
        // A null handler becomes a logging no-op, so back presses that JS does not consume do
        // nothing.
        if (backBtnHandler == null) {
            mHardwareBackBtnHandler = new DefaultHardwareBackBtnHandler() {
                @Override
                public void invokeDefaultOnBackPressed() {
                    BRNLogger.d(TAG, "DefaultHardwareBackBtnHandler no-op ");
                }
            };
        } else {
            mHardwareBackBtnHandler = backBtnHandler;
        }

    }

    @Override
    public void onHostResume() {
        // The hasInstance check keeps resume from calling getReactInstanceManager, which would
        // build a new React instance if none exists yet.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostResume(mActivity,
                    mHardwareBackBtnHandler);
        }
    }

    @Override
    public void loadApp(final String appKey) {
        // Calling loadApp a second time without onHostDestroy in between throws instead of
        // replacing the running view.
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = createRootView();
        // createRootView can be overridden, so the callback is set only when the view is really a
        // CustomReactRootView.
        if (mReactRootView instanceof CustomReactRootView) {
            ((CustomReactRootView)mReactRootView).setFirstDisplayCallback(new CustomReactRootView.OnReactRootViewFirstDisplayCallback() {
                @Override
                public void onReactRootViewFirstDisplay() {
                    // TTI is reported with the wall-clock time of the first display, together with
                    // the launch options.
                    RNPerformanceMonitorUtils.reportPageTTIFromLaunchOptions(appKey, System.currentTimeMillis(), mLaunchOptions);
                }
            });
        }

        // Use a software layer when the launch options turn hardware acceleration off
        Object value = mLaunchOptions == null ? null : mLaunchOptions.get("hardwareAccelerated");
        // String.valueOf turns a missing key into "null" and accepts both a String "0" and an
        // Integer 0. For example, Integer 0 gives "0" and switches to software rendering, while 1
        // or absent leaves hardware rendering on.
        if (String.valueOf(value).equals("0")) {
            mReactRootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // On the first call, getReactInstanceManager makes the host build its manager through
        // createReactInstanceManager.
        mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey,
                mLaunchOptions);
    }

    @Override
    protected ReactRootView createRootView() {
        return new CustomReactRootView(mActivity);
    }

    @Override
    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    private ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onHostDestroy() {
        // The view is unmounted and cleared before the manager is told, and clearing it lets a
        // later loadApp pass its guard.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    /**
     * The event is dropped without error when no instance exists or no React context has been
     * created yet. params goes to the emitter as a plain string.
     */
    public void sendEventToRN(String eventName, String params) {
        if (getReactNativeHost().hasInstance()) {
            ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
            if (reactInstanceManager != null) {
                ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                if (reactContext != null) {
                    reactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(eventName, params);
                }
            }
        }
    }

}
