package com.bytedance.ttgame.module.rn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The share module's name for JS, with its share models (RNShare); Douyin shares go through RNDouYinModule. */
public class RNShareModule extends ReactContextBaseJavaModule {
    private final RNShare share;

    public RNShareModule(ReactApplicationContext reactContext, RNShare share) {
        super(reactContext);
        this.share = share;
    }

    @Override
    public String getName() {
        return "RNShareModule";
    }
}
