/*
 * Checks the background upload polling that the remote settings turn on. beforeStart makes the
 * stub send polling on with short intervals; awaitPolled then advances the main looper in 50 ms
 * steps, feeding fresh GPS fixes for location uploads, until an upload tagged with the polling
 * source reaches the stub. The test walks a device-status upload, then a location upload after a
 * network change, then polling turned off.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.bytedance.bdlocation.init.BDLocationAgent;
import com.bytedance.bdlocation_impl.collect.UploadScheduleController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectTest extends LocationTestBase {
    /**
     * Source value that marks uploads made by the polling rather than by a request.
     */
    private static final String POLLING = "bdlocation_upload_internal_polling";

    @Override
    protected void beforeStart() throws Exception {
        // Intervals of 200 ms and 100 ms let the 50 ms looper steps below reach an upload within a
        // few rounds.
        server.settings.put("sdk_key_BDUGLocationKit", new JSONObject().put("polling_upload", true)
                .put("upload_interval_ms", 200).put("network_change_upload_interval_ms", 100));
    }

    /** Runs the clock on (the GPS giving fresh fixes) until an upload of that kind comes from the polling. */
    private JSONObject awaitPolled(String kind) throws Exception {
        List<JSONObject> uploads = routes().uploads(kind);
        // At most 100 rounds of 50 ms on the looper plus a 20 ms real sleep, that is 5 s of looper
        // time, before failing.
        for (int i = 0; i < 100; i++) {
            for (JSONObject upload : uploads) {
                if (POLLING.equals(upload.optString("source"))) {
                    return upload;
                }
            }
            if (kind.equals("upload")) {
                deviceFix(LAT, LON);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("no polled " + kind);
    }

    /** Polling is turned on by the remote settings that the server sends at start. */
    @Test
    public void pollingUploadsDeviceStatusThenLocationOnNetworkChange() throws Exception {
        // Zeroing the static last upload time lets the next poll upload at once instead of waiting
        // out an interval.
        UploadScheduleController.lastUploadTimeMs = 0;
        assertEquals(0, awaitPolled("device_status").getInt("location_status"));
        // A one-hour interval keeps timed polling quiet, so the next location upload has to come
        // from the network change.
        BDLocationAgent.updateSettings(app, new JSONObject().put("upload_interval_ms", 3600000));
        grantLocation();
        UploadScheduleController.lastUploadTimeMs = 0;
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Fires onCapabilitiesChanged on every registered callback with a validated network, as a
        // real network change would.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), validated);
        }
        assertEquals(LAT, awaitPolled("upload").getJSONObject("location").getDouble("latitude"), 1e-9);

        BDLocationAgent.updateSettings(app, new JSONObject().put("polling_upload", false));
        // Turning polling off through settings must stop the controller.
        assertFalse(UploadScheduleController.getInstance().isStarted());
    }
}
