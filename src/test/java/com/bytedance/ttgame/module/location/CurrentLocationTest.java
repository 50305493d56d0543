/*
 * Checks the current-location bridge call. With permission and a device fix it answers in shifted
 * coordinates, while the upload to the stub keeps the raw latitude; refused permission or disabled
 * location give error codes. refuse() drives the permission prompt by hand: it sends the call
 * without waiting, builds the proxy activity from the intent that was started, feeds it a denied
 * result, and only then reads the answer.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;

import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest extends LocationTestBase {
    @Test
    public void currentLocationIsAnsweredInGcj02() throws Exception {
        grantLocation();
        deviceFix(LAT, LON);

        JSONObject location = call("requestAndUpdateCurrentLocation", new JSONObject(), null);

        double dLat = location.getDouble("latitude") - LAT;
        double dLon = location.getDouble("longitude") - LON;
        // The answer must be shifted from the raw fix by 0.001 to 0.002 in latitude and by 0.005
        // to 0.007 in longitude.
        assertTrue("GCJ-02 shift " + dLat + "," + dLon, dLat > 0.001 && dLat < 0.002 && dLon > 0.005 && dLon < 0.007);
        JSONObject upload = routes().uploads("upload").get(0);
        assertEquals("projectG-lbs", upload.getString("source"));
        // The upload carries the raw latitude, so only the answer is converted.
        assertEquals(LAT, upload.getJSONObject("location").getDouble("latitude"), 1e-9);
    }

    @Test
    public void refusedPermissionAndLocationOffAnswerErrors() throws Exception {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With the rationale flag set, a refusal answers with this code plus extra error fields;
        // once the flag is cleared, the code differs.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        JSONObject denied = refuse(perms);
        assertEquals(-212015, denied.getInt("code"));
        assertEquals(-211010, denied.getInt("extraErrorCode"));
        assertTrue(denied.has("extraErrorMessage") && denied.has("additionalInfo") && denied.has("message"));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], false);
        assertEquals(-210004, refuse(perms).getInt("code"));

        grantLocation();
        // Permission is granted here, so this error comes only from location being disabled.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        JSONObject off = call("requestAndUpdateCurrentLocation", new JSONObject(), null);
        assertEquals(-211, off.getInt("extraErrorCode"));
        assertEquals(-210005, off.getInt("code"));
    }

    /** Asks for the location and refuses the prompt that the permission activity shows. */
    private JSONObject refuse(String[] perms) throws Exception {
        String id = send("requestAndUpdateCurrentLocation", new JSONObject());
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        ProxyPermissionActivity proxy = Robolectric.buildActivity(ProxyPermissionActivity.class, prompt).setup().get();
        // Both results are -1, Android's PERMISSION_DENIED, delivered under the proxy's own
        // request code.
        proxy.onRequestPermissionsResult(ProxyPermissionActivity.REQUEST_CODE, perms, new int[]{-1, -1});
        return answer(id, null);
    }
}
