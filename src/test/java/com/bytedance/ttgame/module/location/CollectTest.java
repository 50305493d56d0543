package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.entity.GPSCacheEntity;
import com.bytedance.bdlocation.init.BDLocationAgent;
import com.bytedance.bdlocation_impl.collect.GpsCollector;
import com.bytedance.bdlocation_impl.collect.UploadScheduleController;
import com.bytedance.ttgame.framework.module.util.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectTest extends LocationTestBase {
    private static final String POLLING = "bdlocation_upload_internal_polling";

    @Override
    protected void beforeStart() throws Exception {
        server.settings.put("sdk_key_BDUGLocationKit", new JSONObject().put("polling_upload", true)
                .put("upload_interval_ms", 200).put("network_change_upload_interval_ms", 100));
        SpUtil.setSharedPreferences("is_agree_privacy_protection", true, RuntimeEnvironment.getApplication());
    }

    /** Runs the clock on (the GPS giving fresh fixes) until an upload of that kind comes from the polling. */
    private JSONObject awaitPolled(String kind) throws Exception {
        List<JSONObject> uploads = routes().uploads(kind);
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

    @Test
    public void pollingUploadsDeviceStatusThenLocationOnNetworkChange() throws Exception {
        UploadScheduleController.lastUploadTimeMs = 0;
        assertEquals(0, awaitPolled("device_status").getInt("location_status"));
        BDLocationAgent.updateSettings(app, new JSONObject().put("upload_interval_ms", 3600000));
        grantLocation();
        UploadScheduleController.lastUploadTimeMs = 0;
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), validated);
        }
        assertEquals(LAT, awaitPolled("upload").getJSONObject("location").getDouble("latitude"), 1e-9);

        BDLocationAgent.updateSettings(app, new JSONObject().put("polling_upload", false));
        assertFalse(UploadScheduleController.getInstance().isStarted());
    }

    @Test
    public void passiveFixIsCachedInGcj02ForTheRequest() throws Exception {
        Field instance = GpsCollector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // drops the collector of an earlier test's application
        BDLocationAgent.updateSettings(app, new JSONObject().put("polling_upload", false));
        grantLocation();
        deviceFix(LAT, LON);
        locate();
        Location passive = new Location(LocationManager.PASSIVE_PROVIDER);
        passive.setLatitude(LAT + 0.01);
        passive.setLongitude(LON);
        passive.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(passive);
        await(() -> BDLocationConfig.getGPSCacheEntity() != null);

        GPSCacheEntity cached = BDLocationConfig.getGPSCacheEntity();
        assertEquals("gcj02", cached.coordinateSystem);
        double dLat = cached.latitude - (LAT + 0.01);
        assertTrue("shift " + dLat, dLat > 0.001 && dLat < 0.002);
    }
}
