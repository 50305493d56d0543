package com.bytedance.ttgame.main.internal.cache;

import org.json.JSONObject;

/** The SDK's settings, by key, as the settings server last sent them. */
public interface ICacheService {
    JSONObject optJsonObject(String key);

    String optString(String key, String defaultValue);

    void addRemoteUpdateListener(String key, IRemoteConfigListener listener);

    /** With callNow, the listener is also called at once when the key already has a value. */
    void addRemoteUpdateListener(String key, IRemoteConfigListener listener, boolean callNow);
}
