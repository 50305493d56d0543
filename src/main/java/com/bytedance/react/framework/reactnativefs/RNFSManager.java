/*
 * JS reaches this module as "RNFSManager", the string getName returns; renaming it breaks JS
 * callers, and the constructor only passes the context on.
 */
package com.bytedance.react.framework.reactnativefs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** A stock RN module of the framework's package, under its JS name. */
public class RNFSManager extends ReactContextBaseJavaModule {
    public RNFSManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFSManager";
    }
}
