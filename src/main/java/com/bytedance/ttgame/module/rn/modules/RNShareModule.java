/*
 * Registers a native module under the name RNShareModule for JS to find; it declares no methods,
 * so it adds no JS calls of its own.
 */
package com.bytedance.ttgame.module.rn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The share module's name for JS; Douyin shares go through RNDouYinModule, their models through RNShare. */
public class RNShareModule extends ReactContextBaseJavaModule {
    public RNShareModule(ReactApplicationContext reactContext, RNShare share) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNShareModule";
    }
}
