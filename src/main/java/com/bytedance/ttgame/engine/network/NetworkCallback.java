/*
 * Each method also receives the NetworkResponse it came from, alongside the result or the failure.
 */
package com.bytedance.ttgame.engine.network;

/** Hears the answer of a NetworkResponse: the parsed body with the HTTP code, or the failure. */
public interface NetworkCallback<T> {
    void onResponse(NetworkResponse<T> response, T result, int code);

    void onFailure(NetworkResponse<T> response, Throwable throwable);
}
