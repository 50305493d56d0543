package com.melveren.gsdk.net.impl;

/** Takes the engine's monitor events (name, JSON text) for the app's APM. */
public interface GameSdkMonitorProvider {
    void sendAppMonitorEvent(String eventName, String eventJson);
}
