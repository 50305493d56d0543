/*
 * Registers this app's native modules and view managers with React Native through a lazy package.
 * getNativeModules returns one ModuleSpec per module, and each spec wraps a Provider whose get()
 * builds the module from the captured context only when asked. createViewManagers builds its view
 * managers right away into a list. getReactModuleInfoProvider supplies module metadata through a
 * reflection-based helper. Every method here, each Provider.get included, first calls
 * PatchProxy.proxy and returns that call's result when it is non-null, so a method's own body runs
 * only when no result comes back.
 */
package com.bytedance.react.framework.core;

import com.bytedance.react.framework.LinearGradient.LinearGradientManager;
import com.bytedance.react.framework.lottie.LottieAnimationViewManager;
import com.bytedance.react.framework.modules.AuthApi;
import com.bytedance.react.framework.modules.BDRNMonitorModule;
import com.bytedance.react.framework.modules.CameraRollModule;
import com.bytedance.react.framework.modules.DownloadManagerModule;
import com.bytedance.react.framework.modules.LoadScriptModule;
import com.bytedance.react.framework.modules.MultipeMediaModule;
import com.bytedance.react.framework.modules.NotchScreenModule;
import com.bytedance.react.framework.modules.PermissionsFragmentModule;
import com.bytedance.react.framework.modules.RNSoundModule;
import com.bytedance.react.framework.modules.RNWindowManagerModule;
import com.bytedance.react.framework.modules.RouteModule;
import com.bytedance.react.framework.reactnativefs.RNFSManager;
import com.bytedance.react.framework.scratchview.RNTScratchViewManager;
import com.bytedance.react.framework.stroketext.StrokeTextManager;
import com.bytedance.react.framework.viewshot.RNViewShotModule;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.reactnativecommunity.viewpager.ReactViewPagerManager;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.reactnativecommunity.webview.RNCWebViewModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Provider;

/**
 * Extending LazyReactPackage means native modules are handed over as specs paired with providers
 * rather than as built instances, so a module's constructor runs only when get() is called.
 */
public class BRNReactPackage extends LazyReactPackage {

    /**
     * This static field is passed to the PatchProxy.proxy calls in this class's own three methods;
     * each anonymous Provider declares its own field with the same name, which hides this one
     * inside that provider's get().
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    protected List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        // The context is passed as the only element of the argument array, matching this method's
        // single parameter; a non-null result skips the whole module list below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, "4c395d9897dba0dae502b2d45bee591c");
        if (result != null) {
            // The cast to a raw List is unchecked, so the element type of whatever the proxy
            // returned is not verified at this point.
            return (List) result.result;
        }

        // Arrays.asList gives a fixed-size list backed by its array, so callers cannot add or
        // remove entries; the fourteen specs keep the order written here, and every provider
        // captures the same final reactContext.
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(AuthApi.class, new Provider() {

                    // This hides the outer class's changeQuickRedirect, so the proxy call in this
                    // get() reads the provider's own static field.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Called when the module is needed; the shown code keeps no instance, so each
                    // call that reaches the constructor builds a new AuthApi.
                    public NativeModule get() {
                        // An empty argument array is passed because get() takes no parameters; the
                        // same pattern repeats in every provider below.
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "45dd49b627e280780f4462c047e7366f");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // reactContext comes from the enclosing method's parameter, which must
                        // stay final for the anonymous class to capture it.
                        return new AuthApi(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(RouteModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f5a0c9831ce86273abb112dba45a478c");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // The route module gets the same context as every other module in this
                        // list.
                        return new RouteModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(MultipeMediaModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "71d7f71a4e158b02869e3f78990c0bbd");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        return new MultipeMediaModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(DownloadManagerModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "da5f92021a6f31c2ee7643458590043d");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // Like each entry here, the spec is keyed by the class literal given to
                        // nativeModuleSpec, while the instance comes from the provider.
                        return new DownloadManagerModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(RNSoundModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d33dc00fa2365a99fe6f8f4313fa29f6");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        return new RNSoundModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(LoadScriptModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "986e81fb47cf58d384b5295e804ca5a8");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // No module constructor runs while the list is assembled; this line runs
                        // only when get() is called and the proxy returns null.
                        return new LoadScriptModule(reactContext);
                    }
                }),

                ModuleSpec.nativeModuleSpec(RNWindowManagerModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b918ef2cc62fc9e6303bb2240b08186d");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        return new RNWindowManagerModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(RNViewShotModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c28b92edd8321ebc7ffead8e56770ad0");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // The class literal passed above and the type built here must match, since
                        // the spec pairs them.
                        return new RNViewShotModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(PermissionsFragmentModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a3c8d34c350f1c7dc1081e6ddea7024f");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        return new PermissionsFragmentModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(RNFSManager.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5d6129d96070521015070fc8be70b971");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // Only the class passed to nativeModuleSpec ties this provider to its
                        // module; the provider itself is untyped.
                        return new RNFSManager(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(CameraRollModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "be3e58bc90864b437827163fcd990445");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        return new CameraRollModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(NotchScreenModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "446425e7bcdb7bdf9dfeb345a18bb39c");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        return new NotchScreenModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(BDRNMonitorModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "250278d4c1e8430b3f3c5049fee8789d");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // Only this provider builds the monitor module, so removing its spec also
                        // stops that module's construction through this package.
                        return new BDRNMonitorModule(reactContext);
                    }
                }),
                ModuleSpec.nativeModuleSpec(RNCWebViewModule.class, new Provider() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public NativeModule get() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b786827c94229aed4c693196a3ba76ce");
                        if (result != null) {
                            return (NativeModule) result.result;
                        }
                        // The web view is registered in two places in this class: this module here
                        // and RNCWebViewManager in createViewManagers.
                        return new RNCWebViewModule(reactContext);
                    }
                })

        );
    }


    /**
     * The Nonnull annotations state that neither the context nor the returned list may be null;
     * the body below ignores the context apart from passing it to the proxy.
     */
    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // A non-null result replaces the whole view manager list built below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, "d462fd328837456e1a1f8336ce159e45");
        if (result != null) {
            return (List) result.result;
        }
        // Unlike the module list above, this is a mutable ArrayList built fresh on each call.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new ReactViewPagerManager());
        // Only the Lottie manager is guarded; catching Throwable also swallows Errors raised while
        // creating it, so a failure here leaves that manager out and the list holds five managers
        // instead of six.
        try {
            viewManagers.add(new LottieAnimationViewManager());
        } catch (Throwable throwable) {
            // The failure is only printed, so the caller gets no sign that the Lottie manager is
            // missing.
            throwable.printStackTrace();
        }
        // Any exception from this or the later constructors is not caught and ends the method
        // without a list.
        viewManagers.add(new RNTScratchViewManager());
        viewManagers.add(new LinearGradientManager());
        // This manager is created directly here, while its companion RNCWebViewModule is created
        // lazily through its provider above.
        viewManagers.add(new RNCWebViewManager());
        viewManagers.add(new StrokeTextManager());
        // The list order follows the add calls: view pager, Lottie if it was created, scratch
        // view, linear gradient, web view, stroke text.
        return viewManagers;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // No arguments are passed because this method takes none.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1cd28c6ddff3ede41851f7a2d6a6bb3e");
        if (result != null) {
            return (ReactModuleInfoProvider) result.result;
        }
        // Module metadata is obtained from LazyReactPackage's static reflection helper, which is
        // given this package instead of a hand-written provider.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
