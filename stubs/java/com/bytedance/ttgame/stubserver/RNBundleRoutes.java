// Stand-in for the RN bundle server: bundles published to it (POST gumiho/api/v3/bundle_publish,
// {"name", "version", "content"}) are listed, with their code, by bundle_check.
package com.bytedance.ttgame.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RNBundleRoutes {
    private RNBundleRoutes() {
    }

    static void install(StubServer s) {
        Map<String, JSONObject> bundles = new ConcurrentHashMap<>();
        s.route("/gumiho/api/v3/bundle_publish", request -> {
            JSONObject bundle = new JSONObject(request.text());
            bundles.put(bundle.getString("name"), bundle);
            return new JSONObject().put("code", 0);
        });
        s.route("/gumiho/api/v3/bundle_check", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject bundle : bundles.values()) {
                list.put(bundle);
            }
            return new JSONObject().put("code", 0).put("bundles", list);
        });
    }
}
