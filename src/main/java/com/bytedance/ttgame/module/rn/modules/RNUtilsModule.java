/*
 * Exposes utility calls to JS, passing each one to the IUtilsInterface given at construction.
 * Every method wraps its promise in an RNPromiseCallback, so the handler, not this class, decides
 * when and how the promise settles. Methods that show UI or open pages pass getCurrentActivity,
 * which is null when no activity is current, and methods that take a JS object turn it into a
 * HashMap first.
 */
package com.bytedance.ttgame.module.rn.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/** The utilities (RNUtils) for JS, with the page's activity: each method settles its promise. */
public class RNUtilsModule extends ReactContextBaseJavaModule {
    private final IUtilsInterface utils;

    public RNUtilsModule(ReactApplicationContext reactContext, IUtilsInterface utils) {
        super(reactContext);
        this.utils = utils;
        // Runs in the constructor, so the handler has the module's name before any JS call.
        utils.setName(getName());
    }

    @Override
    public String getName() {
        return "RNUtilsModule";
    }

    @ReactMethod
    public void toast(String request, Promise promise) {
        // request is passed as the raw string JS gave; any parsing is left to the handler.
        utils.toast(request, getCurrentActivity(), new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void aesEncrypt(String content, Promise promise) {
        utils.aesEncrypt(content, new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void aesDecrypt(String content, Promise promise) {
        utils.aesDecrypt(content, new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void clearFrescoMemory(Promise promise) {
        utils.clearFrescoMemory(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void sendMessageToUnity(String action, ReadableMap params, String message, Promise promise) {
        // A null object from JS stays null instead of becoming an empty map, so the handler must
        // accept null params.
        utils.sendMessageToUnity(action, params == null ? null : params.toHashMap(), message, getCurrentActivity(), new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void openWebView(ReadableMap params, Promise promise) {
        // Same conversion as sendMessageToUnity: the ReadableMap becomes a HashMap, or null when
        // JS passed none.
        utils.openWebView(params == null ? null : params.toHashMap(), getCurrentActivity(), new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void openAccountManagementPanel(Promise promise) {
        utils.openAccountManagementPanel(getCurrentActivity(), new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void openUrl(String url, Promise promise) {
        utils.openUrl(url, getCurrentActivity(), new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void jumpPage(ReadableMap params, Promise promise) {
        utils.jumpPage(params == null ? null : params.toHashMap(), getCurrentActivity(), new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void checkBundlePackages(Promise promise) {
        // Takes no arguments and no activity, so the answer depends only on the handler.
        utils.checkBundlePackages(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void getDeviceLevel(Promise promise) {
        utils.getDeviceLevel(new RNPromiseCallback(promise));
    }

    @ReactMethod
    public void getCommonRiskInfo(Promise promise) {
        utils.getCommonRiskInfo(new RNPromiseCallback(promise));
    }
}
