/*
 * Exercises the POI bridge calls (report, near search, delete) on the dataSet guilds against the
 * stub server. report and near wrap call, each waiting for its own result event, so they return
 * that result's code and data. A point is placed at explicit coordinates or, when none are given,
 * at the device's GPS location. That is why some steps grant location and set a device location
 * first.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiTest extends LocationTestBase {
    private static final String REPORTED = "requestReportPoiDataResult";
    private static final String NEAR = "requestGetPoiDataResult";

    /**
     * latitude and longitude are added together only when lat is non-null. With both null, the SDK
     * has to use the device position.
     */
    private JSONObject report(String key, String level, Double lat, Double lon) throws Exception {
        JSONObject data = new JSONObject().put("dataSet", "guilds").put("primaryKey", key)
                .put("properties", new JSONObject().put("level", level));
        if (lat != null) {
            data.put("latitude", lat).put("longitude", lon);
        }
        return call("requestReportPoiData", new JSONObject().put("data", data), REPORTED);
    }

    private JSONObject near(JSONObject query) throws Exception {
        // dataSet is put into the caller's query object itself, so the query is changed in place.
        return call("requestGetNearPoiData", new JSONObject().put("data", query.put("dataSet", "guilds")), NEAR);
    }

    private static JSONObject around(double lat, double lon, double max) throws Exception {
        return new JSONObject().put("latitude", lat).put("longitude", lon).put("minDistance", 0).put("maxDistance", max);
    }

    @Test
    public void reportedPoisWithAndWithoutCoordinatesAreStored() throws Exception {
        // Reported before any permission: explicit coordinates need no device location. LAT + 0.01
        // lies about 1112 m north, since one degree of latitude is about 111.2 km.
        assertEquals(0, report("far", "1", LAT + 0.01, LON).getInt("code"));
        grantLocation();
        deviceFix(LAT, LON);
        assertEquals(0, report("here", "2", null, null).getInt("code"));
        // An empty primaryKey is refused with -210001 and stores nothing.
        assertEquals(-210001, report("", "2", LAT, LON).getInt("code"));

        JSONArray points = near(around(LAT, LON, 5000)).getJSONObject("data").getJSONArray("points");
        // Only two points, because the empty-key report was not stored. They come nearest first:
        // here at the device position, then far at about 1112 m, checked within 2 m.
        assertEquals(2, points.length());
        JSONObject here = points.getJSONObject(0);
        assertEquals("here", here.getString("primaryKey"));
        assertEquals(LON, here.getJSONObject("latLng").getDouble("longitude"), 1e-9);
        assertEquals("far", points.getJSONObject(1).getString("primaryKey"));
        assertEquals(1112, points.getJSONObject(1).getDouble("distance"), 2);
    }

    @Test
    public void nearPoisAreFilteredPagedAndNeedGpsWithoutCoordinates() throws Exception {
        report("a", "1", LAT + 0.001, LON);
        report("b", "2", LAT + 0.002, LON);
        report("c", "2", LAT + 0.003, LON);
        // Keeps level 2 only, that is b and c. The filter list is sent as a JSON string, not as an
        // array.
        JSONArray filters = new JSONArray().put(new JSONObject().put("key", "level").put("op", "eq").put("value", "2"));
        // num 1 limits the page to one point, so nextPageToken is "1". b at 0.002 degrees is
        // nearer to LAT than c at 0.003, so b comes first.
        JSONObject page = near(around(LAT, LON, 1000).put("num", 1).put("filters", filters.toString())).getJSONObject("data");
        assertEquals("1", page.getString("nextPageToken"));
        assertEquals("b", page.getJSONArray("points").getJSONObject(0).getString("primaryKey"));

        grantLocation();
        // The device sits at c's position, and a query without coordinates is centred there. b is
        // 0.001 degrees, about 111 m, away, so it lies inside 1..200 m. c at 0 m is below
        // minDistance 1, and a at about 222 m is beyond 200.
        deviceFix(LAT + 0.003, LON);
        JSONObject nearDevice = near(new JSONObject().put("minDistance", 1).put("maxDistance", 200)).getJSONObject("data");
        assertEquals("b", nearDevice.getJSONArray("points").getJSONObject(0).getString("primaryKey"));
        assertEquals(1, nearDevice.getJSONArray("points").length());

        // With GPS off, a query without coordinates fails with -210005 and carries -211002 as
        // extraErrorCode.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JSONObject off = near(new JSONObject().put("maxDistance", 200));
        assertEquals(-210005, off.getInt("code"));
        assertEquals(-211002, off.getInt("extraErrorCode"));
    }

    @Test
    public void deletedPoisAreGone() throws Exception {
        report("a", "1", LAT, LON);
        report("b", "1", LAT, LON);
        JSONObject params = new JSONObject().put("dataSet", "guilds").put("primaryKeys", new JSONArray().put("a"));
        // Delete has no result event, so only its callback answers.
        assertEquals(0, call("requestDeletePoiData", params, null).getInt("code"));
        // Both points sat at the same spot, so a 10 m radius would return both if a were still
        // stored.
        JSONArray left = near(around(LAT, LON, 10)).getJSONObject("data").getJSONArray("points");
        assertEquals(1, left.length());
        assertEquals("b", left.getJSONObject(0).getString("primaryKey"));

        // An empty primaryKeys array is refused with -210001, and the message names the field.
        JSONObject empty = call("requestDeletePoiData", params.put("primaryKeys", new JSONArray()), null);
        assertEquals(-210001, empty.getInt("code"));
        assertTrue(empty.getString("extraErrorMessage").contains("primaryKeys"));
    }
}
