/*
 * JS looks this module up as "PermissionsFragmentModule", the string getName returns; renaming it
 * breaks JS callers, and the constructor only passes the context on.
 */
package com.bytedance.react.framework.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** A stock RN module of the framework's package, under its JS name. */
public class PermissionsFragmentModule extends ReactContextBaseJavaModule {
    public PermissionsFragmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PermissionsFragmentModule";
    }
}
