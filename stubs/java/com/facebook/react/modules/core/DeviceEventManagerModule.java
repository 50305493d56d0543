// Stand-in for React Native's Android runtime (not served here; see README): the core module that sends device events to JS and takes JS's call for the default back handling.
package com.facebook.react.modules.core;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DeviceEventManagerModule extends ReactContextBaseJavaModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    private final DefaultHardwareBackBtnHandler mBackBtnHandler;

    public DeviceEventManagerModule(ReactApplicationContext reactContext, DefaultHardwareBackBtnHandler backBtnHandler) {
        super(reactContext);
        mBackBtnHandler = backBtnHandler;
    }

    public void emitHardwareBackPressed() {
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }

    /** JS calls this when no JS handler took the back press. */
    @ReactMethod
    public void invokeDefaultBackPressHandler() {
        new Handler(Looper.getMainLooper()).post(mBackBtnHandler::invokeDefaultOnBackPressed);
    }

    @Override
    public String getName() {
        return "DeviceEventManager";
    }
}
