// Stand-in for the location servers, which can't be had here: the LBS POI store (report, near,
// delete), the location SDK's uploads (location, device status, shake), kept as they come, and the
// IP location, which answers the last location uploaded by the asking device.
package com.bytedance.ttgame.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationRoutes {
    private static final Map<StubServer, LocationRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());
    /** POIs by app id and data set, then by primary key. */
    private final Map<String, Map<String, JSONObject>> poiSets = new ConcurrentHashMap<>();
    /** The uploads by kind ("upload", "device_status", "shake"), in order of arrival. */
    private final Map<String, List<JSONObject>> uploads = new ConcurrentHashMap<>();

    private LocationRoutes() {
    }

    static void install(StubServer s) {
        LocationRoutes routes = new LocationRoutes();
        ROUTES.put(s, routes);
        s.route("/gsdk/lbs/poi/report", r -> routes.report(new JSONObject(r.text())));
        s.route("/gsdk/lbs/poi/near", r -> routes.near(new JSONObject(r.text())));
        s.route("/gsdk/lbs/poi/delete", r -> routes.delete(new JSONObject(r.text())));
        for (String kind : new String[]{"upload", "device_status", "shake"}) {
            s.route("/location/v1/" + kind, r -> {
                routes.uploads(kind).add(new JSONObject(r.text()));
                return new JSONObject().put("code", 0).put("message", "success");
            });
        }
        s.route("/gsdk/location/ip", r -> routes.ipLocation(r.query.get("did")));
    }

    public static LocationRoutes of(StubServer s) {
        return ROUTES.get(s);
    }

    public List<JSONObject> uploads(String kind) {
        return uploads.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    private Map<String, JSONObject> poiSet(JSONObject body) {
        return poiSets.computeIfAbsent(body.optString("appId") + "/" + body.optString("dataSet"),
                k -> new ConcurrentHashMap<>());
    }

    private static JSONObject answer(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private JSONObject report(JSONObject body) throws Exception {
        JSONArray points = body.optJSONArray("points");
        if (body.optString("dataSet").isEmpty() || points == null || points.length() == 0) {
            return answer(1, "dataSet and points are required");
        }
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            poiSet(body).put(point.getString("primaryKey"), point);
        }
        return answer(0, "success");
    }

    private JSONObject near(JSONObject body) throws Exception {
        JSONObject from = body.getJSONObject("latLng");
        double min = body.optDouble("minDistance", 0);
        double max = body.optDouble("maxDistance", Double.MAX_VALUE);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject point : poiSet(body).values()) {
            double distance = metres(from, point.getJSONObject("latLng"));
            if (distance >= min && distance <= max && matches(point.optJSONObject("properties"), body.optJSONArray("filters"))) {
                found.add(new JSONObject(point.toString()).put("distance", distance));
            }
        }
        found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        int num = body.optInt("num");
        boolean more = num > 0 && found.size() > num;
        JSONObject data = new JSONObject()
                .put("points", new JSONArray(more ? found.subList(0, num) : found))
                .put("nextPageToken", more ? String.valueOf(num) : "");
        return answer(0, "success").put("data", data);
    }

    /** Filters with op "=" / "eq" or "!=" / "ne" on a property; an unknown op matches nothing. */
    private static boolean matches(JSONObject properties, JSONArray filters) {
        for (int i = 0; filters != null && i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            String value = properties == null ? null : properties.optString(filter.optString("key"), null);
            boolean equal = filter.optString("value").equals(value);
            String op = filter.optString("op");
            boolean ok = ("=".equals(op) || "eq".equals(op)) ? equal : ("!=".equals(op) || "ne".equals(op)) && !equal;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static double metres(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.optDouble("latitude"));
        double lat2 = Math.toRadians(b.optDouble("latitude"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.optDouble("longitude") - a.optDouble("longitude"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private JSONObject delete(JSONObject body) throws Exception {
        JSONArray keys = body.optJSONArray("primaryKeys");
        int removed = 0;
        for (int i = 0; keys != null && i < keys.length(); i++) {
            removed += poiSet(body).remove(keys.getString(i)) != null ? 1 : 0;
        }
        return answer(0, "deleted " + removed);
    }

    private JSONObject ipLocation(String did) throws Exception {
        List<JSONObject> located = uploads("upload");
        for (int i = located.size() - 1; i >= 0; i--) {
            JSONObject upload = located.get(i);
            JSONObject location = upload.optJSONObject("location");
            if (location != null && location.has("latitude")
                    && upload.getJSONObject("header").optString("did").equals(did)) {
                JSONObject data = new JSONObject().put("latitude", location.getDouble("latitude"))
                        .put("longitude", location.getDouble("longitude"))
                        .put("country", location.optString("country", null)).put("city", location.optString("city", null));
                return answer(0, "success").put("data", data);
            }
        }
        return answer(1, "no location for this device's IP");
    }
}
