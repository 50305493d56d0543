/*
 * JS knows this module as "CameraRoll", not by the class name, so search JS code for that string;
 * the constructor only passes the context on.
 */
package com.bytedance.react.framework.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** A stock RN module of the framework's package, under its JS name. */
public class CameraRollModule extends ReactContextBaseJavaModule {
    public CameraRollModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CameraRoll";
    }
}
