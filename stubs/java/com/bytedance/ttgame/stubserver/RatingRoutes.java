// Stand-in for the rating server: it is told each rating dialog shown, by device, and judges that a
// device is asked only while it was never shown one.
package com.bytedance.ttgame.stubserver;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RatingRoutes {
    private RatingRoutes() {
    }

    static void install(StubServer s) {
        Set<String> shown = ConcurrentHashMap.newKeySet();
        s.route("/gsdk/rating/show", request -> {
            shown.add(new JSONObject(request.text()).getString("did"));
            return new JSONObject().put("code", 0);
        });
        s.route("/gsdk/rating/judge", request -> new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("show", !shown.contains(request.query.get("did")))));
    }
}
