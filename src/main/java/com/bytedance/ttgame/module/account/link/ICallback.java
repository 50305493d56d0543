/*
 * Single-method callback. Success and failure both arrive through onResponse, since a LinkResult
 * carries its own error.
 */
package com.bytedance.ttgame.module.account.link;

public interface ICallback<T> {
    void onResponse(T result);
}
