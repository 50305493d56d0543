/*
 * Feeds the Wi-Fi, connectivity, telephony and location shadows fixed values, runs a locate, and
 * checks what the stub received in the location upload. A second test checks that a
 * passive-provider fix is cached in converted coordinates. beforeStart stores the privacy
 * agreement flag in shared preferences before the base class starts.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;


import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.entity.GPSCacheEntity;
import com.bytedance.bdlocation_impl.collect.GpsCollector;
import com.bytedance.ttgame.framework.module.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest extends LocationTestBase {
    @Override
    protected void beforeStart() {
        SpUtil.setSharedPreferences("is_agree_privacy_protection", true, RuntimeEnvironment.getApplication());
    }

    @Test
    public void wifiListAndCellsGoWithTheLocationUpload() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("home");
        shadowOf(connected).setBSSID("aa:bb:cc:dd:ee:01");
        shadowOf(connected).setRssi(-40);
        shadowOf(wifi).setConnectionInfo(connected);
        // Three scan results include the connected AP; the check of two entries below shows the
        // IBSS one is left out.
        shadowOf(wifi).setScanResults(List.of(
                ShadowScanResult.newInstance("home", "aa:bb:cc:dd:ee:01", "[WPA2]", -40, 2412),
                ShadowScanResult.newInstance("cafe", "aa:bb:cc:dd:ee:02", "[WPA2]", -70, 5180),
                ShadowScanResult.newInstance("adhoc", "aa:bb:cc:dd:ee:03", "[IBSS]", -60, 2437)));
        NetworkInfo wifiNet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is set both as the active network and as the Wi-Fi entry.
        shadowOf(cm).setActiveNetworkInfo(wifiNet);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNet);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setNetworkOperator("46000");
        // One registered LTE cell, whose mcc must come back as the number 460 and whose ci and tac
        // are checked below.
        shadowOf(phone).setAllCellInfo(List.of(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setCi(12345).setTac(678).setPci(9).build()).build()));
        grantLocation();
        deviceFix(LAT, LON);

        locate();

        JSONObject upload = routes().uploads("upload").get(0);
        JSONArray aps = upload.getJSONArray("wifi");
        assertEquals(2, aps.length());
        assertEquals("home", aps.getJSONObject(0).getString("wifiName"));
        // The connected AP comes first, flagged with isCurrent 1, and the other AP follows with
        // its MAC and frequency.
        assertEquals(1, aps.getJSONObject(0).getInt("isCurrent"));
        assertEquals("aa:bb:cc:dd:ee:02", aps.getJSONObject(1).getString("wifiMac"));
        assertEquals(5180, aps.getJSONObject(1).getInt("frequency"));
        JSONObject cell = upload.getJSONObject("base_station").getJSONObject("current");
        assertEquals("lte", cell.getString("radioType"));
        assertEquals(12345, cell.getInt("ci"));
        assertEquals(678, cell.getInt("tac"));
        assertEquals(460, cell.getInt("mcc"));
    }

    @Test
    public void passiveFixIsCachedInGcj02ForTheRequest() throws Exception {
        // The collector sits in a private static field reached by reflection; clearing it makes
        // this test's locate create one anew.
        Field instance = GpsCollector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // drops the collector of an earlier test's application
        grantLocation();
        deviceFix(LAT, LON);
        locate();
        // A passive fix 0.01 north of the device fix, stamped with the current time.
        Location passive = new Location(LocationManager.PASSIVE_PROVIDER);
        passive.setLatitude(LAT + 0.01);
        passive.setLongitude(LON);
        passive.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(passive);
        // Polls until the passive fix has been cached.
        await(() -> BDLocationConfig.getGPSCacheEntity() != null);

        GPSCacheEntity cached = BDLocationConfig.getGPSCacheEntity();
        assertEquals("gcj02", cached.coordinateSystem);
        // The cached latitude must exceed the passive one by between 0.001 and 0.002, the
        // conversion shift.
        double dLat = cached.latitude - (LAT + 0.01);
        assertTrue("shift " + dLat, dLat > 0.001 && dLat < 0.002);
    }
}
