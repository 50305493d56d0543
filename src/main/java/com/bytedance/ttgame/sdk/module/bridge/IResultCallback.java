/*
 * Two-way outcome callback taking untyped result or error objects.
 */
package com.bytedance.ttgame.sdk.module.bridge;

/** Hears a bridge call's result. */
public interface IResultCallback {
    void onSuccess(Object result);

    void onFailed(Object error);
}
