/*
 * Implemented by the app; the SDK passes an event name and a JSON object of parameters.
 */
package com.bytedance.bdlocation.event;

import org.json.JSONObject;

/** The app's event log, which the location SDK reports its events to. */
public interface IEventManager {
    void onEventV3(String eventName, JSONObject params);
}
