/*
 * Registers a native module with no methods of its own, so JS can look it up by the name getName
 * returns.
 */
package com.bytedance.ttgame.module.rn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** A module of the SDK's package, under its JS name. */
public class RNHttpRequestModule extends ReactContextBaseJavaModule {
    public RNHttpRequestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNHttpRequestModule";
    }
}
