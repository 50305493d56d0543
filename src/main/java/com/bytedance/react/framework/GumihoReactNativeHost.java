/*
 * Builds the React instance manager for one JS bundle identified by a bundle directory and a
 * component name. The package list starts from ReactPackageUtils, and the second constructor
 * appends any extra packages to it. When the host first asks for its instance manager,
 * createReactInstanceManager reads the overridden getters for the module name, bundle path,
 * developer-support flag, packages and the exception handler given to the constructor.
 */
package com.bytedance.react.framework;

import android.app.Application;

import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.utils.ReactPackageUtils;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;

import java.io.File;
import java.util.List;

public class GumihoReactNativeHost extends ReactNativeHost {
    private String mBundlePath;
    private String mComponentName;
    private List<ReactPackage> mPackageList;
    private final Application mApplication;
    private NativeModuleCallExceptionHandler mExceptionHandler;

    public GumihoReactNativeHost(Application application, String bundlePath, String componentName,
            NativeModuleCallExceptionHandler exceptionHandler) {
        super(application);
        mApplication = application;
        mBundlePath = bundlePath;
        mComponentName = componentName;
        // The second constructor calls addAll on this list, so the list returned here must be
        // mutable.
        mPackageList = ReactPackageUtils.getPacakgeList();
        mExceptionHandler = exceptionHandler;
    }

    public GumihoReactNativeHost(Application application, String bundlePath, String componentName,
            List<ReactPackage> packages, NativeModuleCallExceptionHandler exceptionHandler) {
        this(application, bundlePath, componentName, exceptionHandler);
        // A null or empty package list keeps only the default packages.
        if (packages != null && !packages.isEmpty()) {
            mPackageList.addAll(packages);
        }
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        // The start and end markers bracket the build so its duration can be measured through
        // ReactMarker.
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
        // The initial state BEFORE_CREATE means the manager stays inactive until a host resume
        // reaches it, such as the delegate's onHostResume.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                                                      .setApplication(mApplication)
                                                      .setJSMainModulePath(getJSMainModuleName())
                                                      .setUseDeveloperSupport(getUseDeveloperSupport())
                                                      .setRedBoxHandler(getRedBoxHandler())
                                                      .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                                                      .setUIImplementationProvider(getUIImplementationProvider())
                                                      .setJSIModulesPackage(getJSIModulePackage())
                                                      .setNativeModuleCallExceptionHandler(
                                                              getNativeModuleCallExceptionHandler())
                                                      .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        // Packages are added in list order, so default packages come before the extra ones passed
        // to the constructor.
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }

        String jsBundleFile = getJSBundleFile();
        // getJSBundleFile here always builds a string and never returns null, so the asset-name
        // branch is reached only if a subclass returns null. For example, bundlePath "/data/rn"
        // and componentName "home" give "/data/rn/home.bundle".
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
        }
        ReactInstanceManager reactInstanceManager = builder.build();
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
        return reactInstanceManager;
    }

    @Override
    protected String getJSMainModuleName() {
        // "index" is the main module path the builder uses in developer mode.
        return "index";
    }

    @Override
    protected String getJSBundleFile() {
        return mBundlePath + File.separator + mComponentName + ".bundle";
    }

    @Override
    protected String getBundleAssetName(){
        // Uses the same path as getJSBundleFile, so the fallback asset name matches the file name.
        return mBundlePath + File.separator + mComponentName + ".bundle";
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // The debug flag is read again on every call, not cached in the host.
        return BRNManager.newInstance().isDebug();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return mPackageList;
    }

    /**
     * Returns the handler given to the constructor, which may be null, and the builder gets it
     * unchanged.
     */
    protected NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return mExceptionHandler;
    }
}
