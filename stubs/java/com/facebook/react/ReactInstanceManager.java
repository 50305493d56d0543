// Stand-in for React Native's Android runtime (not served here; see README): builds a React instance: the context, the core module and every package's native modules and view managers (kept by name in the CatalystInstance), loads the bundle file (read, not run: no JavaScript engine here; a bundle that can't be read goes to the exception handler, as in the runtime), runs each attached root view's component (an AppRegistry call to JS) and passes on the host's lifecycle.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything runs on the calling thread: the context is built before
 * createReactContextInBackground returns, and the lifecycle calls make none of the runtime's
 * UI-thread assertions.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mBundleAssetName;
    private final boolean mUseDeveloperSupport;
    private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private LifecycleState mLifecycleState;
    private volatile ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private int mNextRootViewTag = 1;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mApplicationContext = builder.mApplication;
        mPackages = new ArrayList<>(builder.mPackages);
        mJSBundleFile = builder.mJSBundleFile;
        mBundleAssetName = builder.mBundleAssetName;
        mUseDeveloperSupport = builder.mUseDeveloperSupport;
        mNativeModuleCallExceptionHandler = builder.mNativeModuleCallExceptionHandler;
        mLifecycleState = builder.mInitialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    /**
     * A second call returns quietly here, while the runtime fails an assertion when this is called
     * after the first context has been started.
     */
    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        CatalystInstance instance = new CatalystInstance(mNativeModuleCallExceptionHandler,
                mJSBundleFile != null ? mJSBundleFile : "assets://" + mBundleAssetName);
        reactContext.initializeWithInstance(instance);
        instance.addNativeModule(new DeviceEventManagerModule(reactContext, this::invokeDefaultOnBackPressed));
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                instance.addNativeModule(module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
                instance.addViewManager(viewManager);
            }
        }
        instance.initializeModules();
        mCurrentReactContext = reactContext;
        try {
            loadScript();
        } catch (IOException e) {
            instance.handleException(new RuntimeException("Unable to load script " + instance.getSourceURL(), e));
        }
        for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) {
            runApplication(rootView);
        }
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
    }

    private void loadScript() throws IOException {
        if (mJSBundleFile != null) {
            Log.d(TAG, "bundle " + mJSBundleFile + ": " + Files.size(new File(mJSBundleFile).toPath()) + " bytes");
        } else if (mBundleAssetName != null) {
            try (InputStream in = mApplicationContext.getAssets().open(mBundleAssetName)) {
                Log.d(TAG, "bundle asset " + mBundleAssetName + ": " + in.available() + " bytes");
            }
        } else if (!mUseDeveloperSupport) {
            throw new IOException("no bundle");
        }
    }

    void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        // Tags start at 1 and step by 10 for each root view of this manager, so two managers both
        // hand out 1, while the runtime draws tags from one counter for the whole process.
        rootView.setRootViewTag(mNextRootViewTag);
        mNextRootViewTag += 10;
        if (mCurrentReactContext != null) {
            runApplication(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        if (mAttachedRootViews.remove(rootView) && mCurrentReactContext != null
                && mCurrentReactContext.hasActiveCatalystInstance()) {
            mCurrentReactContext.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
        }
    }

    private void runApplication(ReactRootView rootView) {
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", rootView.getRootViewTag());
        if (rootView.getAppProperties() != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(rootView.getAppProperties()));
        }
        mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
        rootView.onAttachedToReactInstance();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /**
     * The activity is ignored here, while the runtime checks that it is the current activity
     * before pausing.
     */
    public void onHostPause(Activity activity) {
        onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            if (mCurrentReactContext != null && mLifecycleState != LifecycleState.BEFORE_CREATE) {
                mCurrentReactContext.onHostDestroy();
            }
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            mCurrentActivity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** With a context, JS hears "hardwareBackPress" and may call back the default handling. */
    public void onBackPressed() {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext == null) {
            invokeDefaultOnBackPressed();
        } else {
            reactContext.getNativeModule(DeviceEventManagerModule.class).emitHardwareBackPressed();
        }
    }

    private void invokeDefaultOnBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /**
     * Only logs a line, while the runtime shows the developer options dialog.
     */
    public void showDevOptionsDialog() {
        Log.i(TAG, "developer menu of " + mJSBundleFile);
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
        mAttachedRootViews.clear();
    }
}
