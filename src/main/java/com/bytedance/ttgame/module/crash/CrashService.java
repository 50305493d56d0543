/*
 * Turns a crash report into one event-log entry. The type, subtype, message and both maps go into
 * a JSON object, which ICoreInternalService sends as the event gsdk_crash.
 */
package com.bytedance.ttgame.module.crash;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.module.crash.api.ICrashService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** Reports each crash as the event "gsdk_crash" of the SDK's event log. */
public class CrashService implements ICrashService {
    @Override
    public void reportCrash(String type, String subType, String message, HashMap customData, HashMap filterData) {
        JSONObject params = new JSONObject();
        try {
            // Null maps become empty objects, so custom and filter are always present. A null
            // type, subType or message leaves its key out, because org.json's put removes a key
            // whose value is null.
            params.put("crash_type", type).put("sub_type", subType).put("message", message)
                    .put("custom", customData == null ? new JSONObject() : new JSONObject(customData))
                    .put("filter", filterData == null ? new JSONObject() : new JSONObject(filterData));
        } catch (JSONException ignored) {
        }
        // The event is sent even when a JSONException stopped the chain partway, carrying the keys
        // put before it.
        ModuleManager.INSTANCE.getService(ICoreInternalService.class).sendLog("gsdk_crash", params);
    }
}
