/*
 * Exposes environment queries to JS by passing each one to the IEnvironmentInterface given at
 * construction. Every method wraps its promise in an RNPromiseCallback, so the promise settles
 * whenever the handler calls onSuccess or onError, not when the method returns. getConstants is
 * read by React Native when the module loads, so the handler's constants must be ready before
 * then.
 */
package com.bytedance.ttgame.module.rn.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

/** The environment (RNEnvironment) for JS: each method settles its promise with the answer. */
public class RNEnvironmentModule extends ReactContextBaseJavaModule {
    private final IEnvironmentInterface environment;

    public RNEnvironmentModule(ReactApplicationContext reactContext, IEnvironmentInterface environment) {
        super(reactContext);
        this.environment = environment;
        // Passes the name during construction, so the handler has it before getConstants or any JS
        // call.
        environment.setModuleName(getName());
    }

    @Override
    public String getName() {
        return "RNEnvironmentModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Whatever the handler returns goes to JS unchanged, so its values must be types the
        // bridge can carry.
        return environment.getConstants();
    }

    @ReactMethod
    public void getCommonInfo(Promise promise) {
        environment.getCommonInfo(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void getCommonParams(Promise promise) {
        environment.getCommonParams(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void getEnv(Promise promise) {
        environment.getEnv(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void getGameRoleAndServer(Promise promise) {
        environment.getGameRoleAndServer(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void getSecretUid(Promise promise) {
        environment.getSecretUid(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void getUserInfo(Promise promise) {
        environment.getUserInfo(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void isEmulator(Promise promise) {
        environment.isEmulator(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void isLogin(Promise promise) {
        environment.isLogin(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void showDebugOption(Promise promise) {
        // The only method here that passes the activity and the React context, because the debug
        // option shows UI; the activity is null when none is current.
        environment.showDebugOption(getCurrentActivity(), getReactApplicationContext(), new RNPromiseCallback(promise));
    }
}
