// Stand-in for the Douyin open SDK's analytics event (not served): built with key/value pairs and
// flushed to the event service that the host gave DouYinOpenApiFactory.initConfig; dropped when
// the host gave none.
package com.bytedance.sdk.open.aweme.commonbase;

import android.util.Log;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.IOpenConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenEvent {
    private final String name;
    private final JSONObject params;

    private OpenEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public void flush() {
        IOpenConfig config = DouYinOpenApiFactory.getConfig();
        OpenEventService service = config != null ? config.getEventService() : null;
        if (service == null) {
            Log.w("OpenEvent", "no event service, dropped " + name);
            return;
        }
        service.sendEventV3(name, params);
    }

    public static class Builder {
        private final String name;
        private final JSONObject params = new JSONObject();

        public Builder(String name) {
            this.name = name;
        }

        /** A null value leaves the key out. */
        public Builder kv(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                Log.w("OpenEvent", "bad value for " + key, e);
            }
            return this;
        }

        public OpenEvent build() {
            return new OpenEvent(name, params);
        }
    }
}
