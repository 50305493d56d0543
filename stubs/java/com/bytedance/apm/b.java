// Stand-in for the APM (performance monitor) SDK's event entry, minified as com.bytedance.apm.b.a:
// that SDK can't be had. It keeps each event (service name and its JSON) for the app to read back
// and logs it.
package com.bytedance.apm;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class b {
    /** The events taken, in order, as {"service": name, "data": json}. */
    public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();

    private b() {
    }

    public static void a(String serviceName, JSONObject data) {
        JSONObject event = new JSONObject();
        try {
            event.put("service", serviceName).put("data", data);
        } catch (org.json.JSONException ignored) {
        }
        EVENTS.add(event);
        Log.i("apm", "monitor event " + event);
    }
}
