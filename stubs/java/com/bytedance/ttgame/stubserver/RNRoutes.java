// Stand-in for the RN pages' servers (the bundle server's report and a game server that RN pages
// call), which can't be had here: routes of the StubServer that keep what they are sent.
package com.bytedance.ttgame.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class RNRoutes {
    private RNRoutes() {
    }

    static void install(StubServer server) {
        // POST gumiho/api/v3/<app id>/all_bundle/report {"bundles": [{"name", "version"}, ...]}:
        // keeps each app's bundles by name and answers all that the app has reported.
        final Map<String, JSONObject> reported = new HashMap<>();
        server.route("/gumiho/api/v3/", request -> {
            String[] parts = request.path.split("/");
            if (parts.length != 7 || !"all_bundle".equals(parts[5]) || !"report".equals(parts[6])) {
                throw new IllegalArgumentException("no route " + request.path);
            }
            JSONArray bundles = new JSONObject(request.text()).optJSONArray("bundles");
            synchronized (reported) {
                JSONObject app = reported.computeIfAbsent(parts[4], id -> new JSONObject());
                for (int i = 0; bundles != null && i < bundles.length(); i++) {
                    app.put(bundles.getJSONObject(i).getString("name"), bundles.getJSONObject(i).optString("version"));
                }
                return new JSONObject().put("code", 0).put("message", "success")
                        .put("data", new JSONObject().put("bundles", new JSONObject(app.toString()))
                                .put("access_key", request.query.get("access_key")));
            }
        });
        // rn/store: a POST (form or JSON) puts its fields; every call answers all fields put so
        // far and the query it was sent.
        final JSONObject store = new JSONObject();
        server.route("/rn/store", request -> {
            synchronized (store) {
                if ("POST".equals(request.method)) {
                    String text = request.text();
                    if (text.startsWith("{")) {
                        JSONObject fields = new JSONObject(text);
                        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            store.put(key, fields.get(key));
                        }
                    } else if (!text.isEmpty()) {
                        for (String pair : text.split("&")) {
                            int eq = pair.indexOf('=');
                            store.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                        }
                    }
                }
                return new JSONObject().put("code", 0).put("data", new JSONObject(store.toString()))
                        .put("query", new JSONObject(request.query));
            }
        });
    }
}
