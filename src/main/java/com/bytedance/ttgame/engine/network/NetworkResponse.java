/*
 * Starts a call with enqueue and lets callers check it or stop it afterwards.
 */
package com.bytedance.ttgame.engine.network;

/** One HTTP call whose answer, parsed to T, comes to a callback. */
public interface NetworkResponse<T> {
    void enqueue(NetworkCallback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();
}
