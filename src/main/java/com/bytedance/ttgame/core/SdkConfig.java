/*
 * Reads the shipped config JSON into plain public fields once. The raw object is kept so modules
 * can read their own keys later.
 */
package com.bytedance.ttgame.core;

import org.json.JSONObject;

/**
 * The SDK config that the game ships as assets/config.json: {"app": {"app_id", "app_name",
 * "package_name", "channel", "channel_data", "channel_op", "update_version_code", "main_activity",
 * "gsdk_server_url"}, ...}; the system property gsdk.server_url, when set, replaces the server URL.
 * The whole file stays in rawConfig for the modules' own switches.
 */
public class SdkConfig {
    public String appId;
    public String appName;
    public String packageName;
    public String channel;
    public String channel_data;
    public String channelOp;
    public int updateVersionCode;
    public String mainActivity;
    public String serverUrl;
    public JSONObject rawConfig;

    public static SdkConfig parse(JSONObject raw) {
        SdkConfig config = new SdkConfig();
        JSONObject app = raw.optJSONObject("app");
        // A config without "app" still parses: every string field reads as empty and
        // updateVersionCode as 0.
        if (app == null) {
            app = new JSONObject();
        }
        // The raw object is kept by reference, not copied, so later changes to it show through
        // getRawConfig.
        config.rawConfig = raw;
        config.appId = app.optString("app_id");
        config.appName = app.optString("app_name");
        config.packageName = app.optString("package_name");
        config.channel = app.optString("channel");
        config.channel_data = app.optString("channel_data");
        config.channelOp = app.optString("channel_op");
        // optInt also accepts a numeric string, so "7" and 7 both give 7; any other value gives 0.
        config.updateVersionCode = app.optInt("update_version_code");
        config.mainActivity = app.optString("main_activity");
        // The system property wins. Without it the config's URL is used, and with neither,
        // serverUrl stays null.
        config.serverUrl = System.getProperty("gsdk.server_url", app.optString("gsdk_server_url", null));
        return config;
    }

    public String getChannelOp() {
        return channelOp;
    }

    public JSONObject getRawConfig() {
        return rawConfig;
    }
}
