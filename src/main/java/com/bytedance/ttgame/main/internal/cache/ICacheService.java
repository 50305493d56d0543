/*
 * Reads the SDK's remote settings by key and lets callers subscribe to a key's changes. A
 * subscriber is an IRemoteConfigListener, which receives no value and reads it back through
 * optJsonObject or optString.
 */
package com.bytedance.ttgame.main.internal.cache;

import org.json.JSONObject;

/** The SDK's settings, by key, as the settings server last sent them. */
public interface ICacheService {
    JSONObject optJsonObject(String key);

    String optString(String key, String defaultValue);

    /** The listener hears each change of the key's value, and at once when the key already has one. */
    void addRemoteUpdateListener(String key, IRemoteConfigListener listener);

    /** Without callNow, the listener hears only later changes. */
    void addRemoteUpdateListener(String key, IRemoteConfigListener listener, boolean callNow);
}
