package com.bytedance.ttgame.main.internal.net;

/** A client for one base URL; create(api) gives an implementation of a retrofit API interface. */
public interface IRetrofit {
    <T> T create(Class<T> api);
}
