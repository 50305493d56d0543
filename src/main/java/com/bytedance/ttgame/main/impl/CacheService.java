/*
 * Holds settings as parsed JSON values, seeded from the given defaults and later merged with the
 * server's "data" object. After each merged key it notifies that key's listeners when the value's
 * text form changed. Listeners receive no value and must read it back through optString or
 * optJsonObject.
 */
package com.bytedance.ttgame.main.impl;

import android.util.Log;

import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener;
import com.bytedance.ttgame.main.internal.net.IRetrofit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The SDK's settings by key: the config's "settings" object first, then what the settings server
 * sends ({"data": {key: value}}); listeners of a key hear of each change of its value (and, unless they
 * ask otherwise, of the value held when they register).
 */
public class CacheService implements ICacheService {
    /**
     * Values are kept as org.json produced them: nested objects, strings, numbers, booleans or
     * JSONObject.NULL.
     */
    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let a listener be added while another update is notifying the same key.
     */
    private final Map<String, List<IRemoteConfigListener>> listeners = new ConcurrentHashMap<>();

    /**
     * The GET is relative to the base URL of the IRetrofit passed to fetch, with app_id as a query
     * parameter.
     */
    interface SettingsApi {
        @GET("gsdk/settings")
        retrofit2.Call<String> get(@Query("app_id") String appId);
    }

    public CacheService(JSONObject defaults) {
        if (defaults != null) {
            // Runs before any listener can exist, so the defaults notify no one.
            update(defaults);
        }
    }

    @Override
    public JSONObject optJsonObject(String key) {
        Object value = settings.get(key);
        // A value that is not an object, including a missing key, gives null.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public String optString(String key, String defaultValue) {
        Object value = settings.get(key);
        // Any stored value is turned into text; for example, the number 3 gives "3".
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public void addRemoteUpdateListener(String key, IRemoteConfigListener listener) {
        addRemoteUpdateListener(key, listener, true);
    }

    @Override
    public void addRemoteUpdateListener(String key, IRemoteConfigListener listener, boolean callNow) {
        // computeIfAbsent creates each key's list only once, even when two threads register at the
        // same time.
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
        // The immediate call happens only when the key already has a value, so registering for an
        // unknown key stays silent until update stores one.
        if (callNow && settings.containsKey(key)) {
            listener.onUpdate();
        }
    }

    /** Fetches the settings of this app from the server; a failure keeps the ones held. */
    public void fetch(IRetrofit retrofit, String appId) {
        try {
            // execute is synchronous, so this blocks the calling thread for the whole request.
            String body = retrofit.create(SettingsApi.class).get(appId).execute().body();
            // An empty body, or a reply without an object under "data", leaves the settings
            // unchanged.
            JSONObject data = body == null ? null : new JSONObject(body).optJSONObject("data");
            if (data != null) {
                update(data);
            }
        } catch (IOException | JSONException e) {
            Log.w("CacheService", "settings not fetched: " + e);
        }
    }

    /**
     * Merges key by key. Keys missing from fresh keep their old values, and nothing is ever
     * removed.
     */
    void update(JSONObject fresh) {
        Iterator<String> keys = fresh.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = fresh.opt(key);
            Object old = settings.put(key, value);
            List<IRemoteConfigListener> keyListeners = listeners.get(key);
            // A change is judged by text form. Old 5 and new "5" count as equal and notify nobody,
            // while a first value (old null) always notifies. Listeners run on the thread that
            // called update.
            if (keyListeners != null && (old == null || !old.toString().equals(value.toString()))) {
                for (IRemoteConfigListener listener : keyListeners) {
                    listener.onUpdate();
                }
            }
        }
    }
}
