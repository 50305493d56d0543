/*
 * Implemented by RNPromiseCallback, which turns each answer into a settled JS promise.
 */
package com.bytedance.ttgame.module.rn.modules;

/** The answer of one JS call: a value, or an error code and message. */
public interface IRNCallback {
    void onSuccess(Object result);

    void onError(String code, String message);
}
