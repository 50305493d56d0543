/*
 * Supplies the network engine's startup values through overridable getters. A game subclasses it,
 * overrides only the values it knows, and passes the instance to IGnaClient.tryInitGna. Each
 * identity getter that is not overridden returns a fixed gsdk_ token. An empty string means none,
 * and a null host list means the defaults.
 */
package com.bytedance.ttgame.module.gna.api;

import android.content.Context;

import java.util.List;

/**
 * What the game tells the network engine. The defaults are the placeholders that the engine's
 * adapter resolves from the SDK itself (config, app info, app log, default hosts).
 */
public abstract class GnaClientAdapter {
    /**
     * Fixed at construction; the only state, returned as is by getContext.
     */
    private final Context context;

    public GnaClientAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return "gsdk_app_id";
    }

    public String getAppName() {
        return "gsdk_app_name";
    }

    public String getChannel() {
        return "gsdk_channel";
    }

    public String getVersionCode() {
        return "gsdk_app_version_code";
    }

    public String getVersionName() {
        return "gsdk_version_name";
    }

    public String getTNCHostFirst() {
        return "gsdk_tnc_first";
    }

    public String getTNCHostSecond() {
        return "gsdk_tnc_second";
    }

    public String getTNCHostThird() {
        return "gsdk_tnc_third";
    }

    public String getDeviceId() {
        return "gsdk_did";
    }

    /**
     * Empty by default, meaning no user id unless a subclass supplies one.
     */
    public String getUserId() {
        return "";
    }

    /**
     * Empty means no built-in TNC configuration is provided.
     */
    public String getDefaultTncConfig() {
        return "";
    }

    /** null: the default hosts. */
    public List<String> getClsReportHosts() {
        return null;
    }

    /** null: the default hosts. */
    public List<String> getClsSettingHosts() {
        return null;
    }

    /**
     * Verbose engine logging stays off unless a subclass overrides this.
     */
    public boolean enableVerboseLog() {
        return false;
    }

    /** Whether the engine's monitor event goes on to the APM; the game may veto it. */
    public boolean sendAppMonitorEvent(String eventName, String eventJson) {
        // The default lets every event through. An override that returns false for one eventName
        // drops only that event.
        return true;
    }
}
