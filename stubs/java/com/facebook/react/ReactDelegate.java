// Stand-in for React Native's Android runtime (not served here; see README): ties one root view and a host's instance to an activity's lifecycle, back press and results.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;
    private final Bundle mLaunchOptions;
    private final ReactNativeHost mReactNativeHost;
    private ReactRootView mReactRootView;

    public ReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        mActivity = activity;
        mMainComponentName = appKey;
        mLaunchOptions = launchOptions;
        mReactNativeHost = reactNativeHost;
    }

    public void onHostResume() {
        if (mReactNativeHost.hasInstance()) {
            // When the activity does not implement DefaultHardwareBackBtnHandler, this stub passes
            // null as the back-button handler, whereas React Native throws a ClassCastException.
            mReactNativeHost.getReactInstanceManager().onHostResume(mActivity,
                    mActivity instanceof DefaultHardwareBackBtnHandler ? (DefaultHardwareBackBtnHandler) mActivity : null);
        }
    }

    public void onHostPause() {
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactInstanceManager().onHostPause(mActivity);
        }
    }

    public void onHostDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    public boolean onBackPressed() {
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean shouldForwardToReactInstance) {
        if (mReactNativeHost.hasInstance() && shouldForwardToReactInstance) {
            mReactNativeHost.getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    public void loadApp() {
        loadApp(mMainComponentName);
    }

    public void loadApp(String appKey) {
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(mReactNativeHost.getReactInstanceManager(), appKey, mLaunchOptions);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    /** In developer mode the menu key opens the developer menu. */
    public boolean shouldShowDevMenuOrReload(int keyCode, KeyEvent event) {
        // Only the menu key is handled here, whereas React Native in developer mode also reloads
        // the JS bundle when R is tapped twice.
        if (mReactNativeHost.hasInstance() && mReactNativeHost.getUseDeveloperSupport()
                && keyCode == KeyEvent.KEYCODE_MENU) {
            mReactNativeHost.getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactNativeHost.getReactInstanceManager();
    }
}
