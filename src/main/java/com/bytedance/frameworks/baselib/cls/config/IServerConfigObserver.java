/*
 * Implementations receive only the config_data object, not the whole settings reply.
 */
package com.bytedance.frameworks.baselib.cls.config;

import org.json.JSONObject;

/**
 * Told of each accepted server config ("config_data" of the settings reply), on the IO queue.
 */
public interface IServerConfigObserver {
    void onServerConfigChanged(JSONObject configData);
}
