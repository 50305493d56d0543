/*
 * Builds the React Native package that supplies native modules and a view manager to the bridge.
 * getNativeModules first adds a fixed set of module specs, each wrapped in a lazy Provider, then
 * one CommonJavaModule spec per usable bridge from BridgeRegister, first from its name-keyed map
 * and then from its listener list. Every method and provider checks PatchProxy.proxy before
 * running its own body and returns the proxy's result when one is given. createViewManagers
 * supplies a single GameLivePlayerManager, and getReactModuleInfoProvider builds module metadata
 * by reflection over this package.
 */
package com.facebook.react;

import android.text.TextUtils;

import com.bytedance.ttgame.module.rn.BridgeRegister;
import com.bytedance.ttgame.module.rn.modules.BRNPreFetchModule;
import com.bytedance.ttgame.module.rn.modules.PayModule;
import com.bytedance.ttgame.module.rn.modules.RNCircleModule;
import com.bytedance.ttgame.module.rn.modules.RNDebugModule;
import com.bytedance.ttgame.module.rn.modules.RNDouYinModule;
import com.bytedance.ttgame.module.rn.modules.RNEnvironment;
import com.bytedance.ttgame.module.rn.modules.RNEnvironmentModule;
import com.bytedance.ttgame.module.rn.modules.RNEventModule;
import com.bytedance.ttgame.module.rn.modules.RNHttpRequestModule;
import com.bytedance.ttgame.module.rn.modules.RNPay;
import com.bytedance.ttgame.module.rn.modules.RNShare;
import com.bytedance.ttgame.module.rn.modules.RNShareModule;
import com.bytedance.ttgame.module.rn.modules.RNUtilModule;
import com.bytedance.ttgame.module.rn.modules.RNUtils;
import com.bytedance.ttgame.module.rn.modules.RNUtilsModule;
import com.bytedance.ttgame.module.rn.views.gamelive.GameLivePlayerManager;
import com.bytedance.ttgame.module.rn.views.gamelive.GameLivePlayerModule;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeListener;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * LazyReactPackage subclass, so most modules are built only when their Provider is asked for one,
 * not when this list is assembled.
 */
public class GReactPackage extends LazyReactPackage {
    /**
     * Redirect handle passed to every PatchProxy.proxy call made by this class's own methods; each
     * anonymous Provider below declares its own separate field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns specs in a fixed order: the built-in modules, then bridges from the register's map,
     * then bridges reached through its listeners. reactContext is final so every anonymous
     * Provider can capture it.
     */
    @Override
    protected List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        // When PatchProxy.proxy returns a non-null result, its result field becomes the whole
        // return value and none of the specs below are built.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, "72ddc9432e209e3e960f4a4c3878a1ae");
        if (patchProxyResult != null) {
            return (List) patchProxyResult.result;
        }
        // A new list is built on each call; nothing is cached between calls.
        List<ModuleSpec> moduleSpecList = new ArrayList<>();
        // Each built-in spec pairs a module class with a Provider that constructs the module
        // against the captured reactContext.
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNUtilModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // get() only asks the proxy and otherwise delegates to createModule, which asks the
            // proxy again under the same key before constructing.
            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8ee2c8d60ec95bb74b738cf8ca880443");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            // Without a proxy result each call constructs a new RNUtilModule, so two get() calls
            // give two distinct instances.
            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8ee2c8d60ec95bb74b738cf8ca880443");
                return proxy != null ? (NativeModule) proxy.result : new RNUtilModule(reactContext);
            }
        }));

        moduleSpecList.add(ModuleSpec.nativeModuleSpec(BRNPreFetchModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bf482d179dd7ee798f976fe8b65ac55c");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bf482d179dd7ee798f976fe8b65ac55c");
                return proxy != null ? (NativeModule) proxy.result : new BRNPreFetchModule(reactContext);
            }
    }));

        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNDebugModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "43dbbe2615ab04f0e8001701336f7a17");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "43dbbe2615ab04f0e8001701336f7a17");
                return proxy != null ? (NativeModule) proxy.result : new RNDebugModule(reactContext);
            }
        }));
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNDouYinModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65fbb9f99feb567412935126ef1593fe");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65fbb9f99feb567412935126ef1593fe");
                return proxy != null ? (NativeModule) proxy.result : new RNDouYinModule(reactContext);
            }
        }));
        // This module and the share, utils and pay modules below are given a second, freshly
        // created helper object alongside the context.
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNEnvironmentModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aebdcb4663dbc1ea0312a683c88dd48b");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aebdcb4663dbc1ea0312a683c88dd48b");
                return proxy != null ? (NativeModule) proxy.result : new RNEnvironmentModule(reactContext, new RNEnvironment());
            }
        }));
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNEventModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "84595f60b769b87764ec58ee3c09be57");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "84595f60b769b87764ec58ee3c09be57");
                return proxy != null ? (NativeModule) proxy.result : new RNEventModule(reactContext);
            }
        }));
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNHttpRequestModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "73b5dc59f49bc3bf66596132cf7b8542");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "73b5dc59f49bc3bf66596132cf7b8542");
                return proxy != null ? (NativeModule) proxy.result : new RNHttpRequestModule(reactContext);
            }
        }));
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNShareModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2faabfa5e2ab705f1764ac37918ad869");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2faabfa5e2ab705f1764ac37918ad869");
                return proxy != null ? (NativeModule) proxy.result : new RNShareModule(reactContext, new RNShare());
            }
        }));
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNUtilsModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5c24e79151c330a3205b426134aa4945");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5c24e79151c330a3205b426134aa4945");
                return proxy != null ? (NativeModule) proxy.result : new RNUtilsModule(reactContext, new RNUtils());
            }
        }));
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(PayModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0e1fb1d320114195f7a57eb3caf371f9");
                return patchProxyResult != null ? (NativeModule) patchProxyResult.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0e1fb1d320114195f7a57eb3caf371f9");
                return patchProxyResult != null ? (NativeModule) patchProxyResult.result : new PayModule(reactContext, new RNPay());
            }
        }));

        moduleSpecList.add(ModuleSpec.nativeModuleSpec(RNCircleModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a7a2e7d316a35869720abf1b604fdf3c");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            public NativeModule createModule() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a7a2e7d316a35869720abf1b604fdf3c");
                return proxy != null ? (NativeModule) proxy.result : new RNCircleModule(reactContext);
            }
        }));

        // Unlike the other built-in entries, this Provider hands out the shared
        // GameLivePlayerModule.INSTANCE rather than a new object.
        moduleSpecList.add(ModuleSpec.nativeModuleSpec(GameLivePlayerModule.class, new Provider<NativeModule>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ba3918404db132474c3b6278a7909c25");
                return proxy != null ? (NativeModule) proxy.result : createModule();
            }

            // createModule here never consults the proxy and returns the same static instance on
            // every call.
            public NativeModule createModule() {
                return GameLivePlayerModule.INSTANCE;
            }
        }));

        // Both the map and its key set are null-checked; when either is null this whole stage is
        // skipped and the listener stage below still runs.
        final HashMap<String, ICommonBridgeInterface> bridgeMap = BridgeRegister.getBridgeRegister().getAllBridge();
        if (bridgeMap != null) {
            Set<String> keySet = bridgeMap.keySet();
            if (keySet != null) {
                // Each key is looked up again in the map, so a key whose value is null is simply
                // passed over.
                for (String key : keySet) {
                    final ICommonBridgeInterface commonBridge = bridgeMap.get(key);
                    // TextUtils.isEmpty is true for null and for "", so a bridge without a usable
                    // name never becomes a module.
                    if (commonBridge != null && !TextUtils.isEmpty(commonBridge.getName())) {
                        // The CommonJavaModule is created right away, inside the loop, and the
                        // Provider closes over it; its get() therefore returns that same object on
                        // every call.
                        final CommonJavaModule module = new CommonJavaModule(reactContext, commonBridge);
                        // Every bridge spec uses CommonJavaModule.class as its type, so these
                        // entries share one class; nothing here merges a bridge that is reachable
                        // both through the map and through a listener, and such a bridge yields
                        // two specs.
                        moduleSpecList.add(ModuleSpec.nativeModuleSpec(CommonJavaModule.class, new Provider<NativeModule>() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            @Override
                            public NativeModule get() {
                                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "39cef771d01db1f1fe7dc445c0fcdd84");
                                return proxy != null ? (NativeModule) proxy.result : createModule();
                            }

                            // Returns the instance captured from this loop pass, with no
                            // construction on demand.
                            public NativeModule createModule() {
                                return module;
                            }
                        }));
                    }
                }
            }
        }

        // Second source of bridges: each listener supplies its bridge through getCommonBridge
        // rather than by name lookup.
        List<ICommonBridgeListener> listeners = BridgeRegister.getBridgeRegister().getAllClassBridge();
        if (listeners != null && listeners != null) {
            for (final ICommonBridgeListener listener : listeners) {
                // The try wraps one listener at a time, so a throw from getCommonBridge, getName
                // or the CommonJavaModule constructor skips only that listener and the loop
                // carries on; the map loop above has no such guard, and a throw there ends
                // getNativeModules.
                try {
                    if (listener != null) {
                        final ICommonBridgeInterface commonBridge = listener.getCommonBridge();
                        // Same filter as the map stage: a null bridge or one whose name is null or
                        // empty is skipped.
                        if (commonBridge != null && !TextUtils.isEmpty(commonBridge.getName())) {
                            // Built eagerly like the map entries; the Provider below always
                            // returns this one captured instance.
                            final CommonJavaModule module = new CommonJavaModule(reactContext, commonBridge);
                            moduleSpecList.add(ModuleSpec.nativeModuleSpec(CommonJavaModule.class, new Provider<NativeModule>() {
                                public static ChangeQuickRedirect changeQuickRedirect;
                                @Override
                                public NativeModule get() {
                                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "476f9163941bb1bdcc998bbb92e468b9");
                                    return proxy != null ? (NativeModule) proxy.result : createModule();
                                }

                                public NativeModule createModule() {
                                    return module;
                                }
                            }));
                        }
                    }
                } catch (Throwable e) {
                    // The failure is only printed; the listener adds no spec and no error reaches
                    // the caller.
                    e.printStackTrace();
                }
            }
        }
        // With no proxy result this list holds the eleven built-in specs plus one for each
        // accepted bridge, for example 14 when three bridges pass the filters.
        return moduleSpecList;
    }

    /**
     * Without a proxy result, exactly one view manager is registered, a new GameLivePlayerManager
     * created on each call.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, "926110bcdf499427ea3990ee8ab8fe01");
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries from
        // it.
        return patchProxyResult != null ? (List) patchProxyResult.result : Arrays.<ViewManager>asList(new GameLivePlayerManager());
    }

    /**
     * Module metadata is not written out by hand here but derived from this package at runtime.
     */
    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "88758ee92f302d7cbf09e22591a512cc");
        // Falls back to LazyReactPackage's reflection helper whenever the proxy supplies no
        // provider.
        return patchProxyResult != null ? (ReactModuleInfoProvider) patchProxyResult.result : LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
