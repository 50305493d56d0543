/*
 * Exposes one pay method to JS and passes it to the IPayInterface given at construction, wrapping
 * the promise in an RNPromiseCallback.
 */
package com.bytedance.ttgame.module.rn.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/** Payment (RNPay) for JS, from the page's activity; the promise settles with the result map. */
public class PayModule extends ReactContextBaseJavaModule {
    private final IPayInterface pay;

    public PayModule(ReactApplicationContext reactContext, IPayInterface pay) {
        super(reactContext);
        this.pay = pay;
        // Gives the payment handler this module's JS name during construction, so it has the name
        // before any call.
        pay.setName(getName());
    }

    @Override
    public String getName() {
        return "PayModule";
    }

    @ReactMethod
    public void pay(ReadableMap params, Promise promise) {
        // The ReadableMap becomes a HashMap, so the handler needs no bridge types; a null from JS
        // stays null, and the activity may be null.
        pay.pay(getCurrentActivity(), params == null ? null : params.toHashMap(), new RNPromiseCallback(promise));
    }
}
