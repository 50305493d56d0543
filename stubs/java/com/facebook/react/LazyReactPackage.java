// Stand-in for React Native's Android runtime (not served here; see README): a package that lists its modules as specs whose providers build them.
package com.facebook.react;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LazyReactPackage implements ReactPackage {
    /**
     * The annotation processor's generated <package>$$ReactModuleInfoProvider, or, where none was
     * generated, a provider with no module infos (the modules are then built eagerly).
     */
    public static ReactModuleInfoProvider getReactModuleInfoProviderViaReflection(LazyReactPackage lazyReactPackage) {
        try {
            Class<?> provider = Class.forName(lazyReactPackage.getClass().getName() + "$$ReactModuleInfoProvider");
            return (ReactModuleInfoProvider) provider.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return Collections::emptyMap;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate ReactModuleInfoProvider for " + lazyReactPackage.getClass(), e);
        }
    }

    protected abstract List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // This builds each module from its spec in spec order, without the create-module markers
        // and tracing that React Native logs around each build.
        for (ModuleSpec spec : getNativeModules(reactContext)) {
            modules.add(spec.getProvider().get());
        }
        return modules;
    }
}
