/*
 * Carries one asynchronous result of a channel call, typed by its payload.
 */
package com.bytedance.ttgame.channelapi;

/** The answer of a channel call: code 0 is success. */
public interface IChannelCallback<T> {
    void onResult(int code, T data);
}
