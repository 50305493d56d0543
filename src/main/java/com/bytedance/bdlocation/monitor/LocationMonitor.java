/*
 * Turns Wi-Fi readings into app events. Both public methods name an event and pass through send,
 * which drops the report when no event manager is configured.
 */
package com.bytedance.bdlocation.monitor;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.event.IEventManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports what the Wi-Fi scans saw to the app's event log. */
public final class LocationMonitor {
    private LocationMonitor() {
    }

    public static void doConnectWifiInfo(boolean isCache, String connectWifi) {
        send("bd_location_connect_wifi_info", isCache, connectWifi);
    }

    public static void doScanWiFiList(boolean isCache, String scanResults) {
        send("bd_location_scan_wifi_list", isCache, scanResults);
    }

    /**
     * The body is {"is_cache": 1 or 0, "info": info}, so a cached scan sends is_cache 1 and a
     * fresh one sends 0. Nothing is sent and nothing fails when the event manager is null.
     */
    private static void send(String event, boolean isCache, String info) {
        IEventManager events = BDLocationConfig.getEventManager();
        if (events == null) {
            return;
        }
        try {
            events.onEventV3(event, new JSONObject().put("is_cache", isCache ? 1 : 0).put("info", info));
        } catch (JSONException ignored) {
            // put() of these values does not throw
        }
    }
}
