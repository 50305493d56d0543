/*
 * Declares a module's tunnel and shares one Gson and a put helper across the bridge code.
 */
package com.bytedance.ttgame.framework.gbridge.module;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** A bridge module: its @GBridgeMethod methods answer the game's calls on its tunnel. */
public interface BaseModule {
    Gson GSON = new Gson();

    String getBridgeTunnel();

    static void add(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // The checked JSONException, for example from a NaN number, becomes unchecked so
            // callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
