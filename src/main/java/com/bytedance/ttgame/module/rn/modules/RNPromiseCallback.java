/*
 * Adapts IRNCallback to a React Native Promise, so handlers can answer JS without using bridge
 * types.
 */
package com.bytedance.ttgame.module.rn.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;

import java.util.Map;

/** Settles a JS promise with an IRNCallback's answer: a map goes to JS as an object. */
class RNPromiseCallback implements IRNCallback {
    private final Promise promise;

    RNPromiseCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void onSuccess(Object result) {
        // A Map result is turned into a bridge map so JS receives an object; any other result,
        // null included, goes to resolve unchanged.
        promise.resolve(result instanceof Map ? Arguments.makeNativeMap((Map<String, Object>) result) : result);
    }

    @Override
    public void onError(String code, String message) {
        // The code and message reach JS as the rejection's code and message.
        promise.reject(code, message);
    }
}
