/*
 * Drives the shake manager through a full cycle on a Robolectric device. A periodic BLE scan picks
 * up an iBeacon, wifi results and the GPS location are added, two uploads reach the stub server's
 * shake route, and further scan rounds run until stopScanTask. The SDK spreads its work over the
 * main looper and two worker loopers from ThreadLooperManager. advance moves the clock and drains
 * them in a fixed order, so timed tasks fire in a deterministic order. Permissions, the adapter,
 * wifi results and the location are set before the scan starts.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bytedance.bdlocation.api.IShakeManager;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.bytedance.bdlocation.thread.ThreadLooperManager;
import com.bytedance.bdlocation_impl.shake.ShakeUploadCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest extends LocationTestBase {
    private static final String UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

    /** An iBeacon advertisement: Apple's company id, type 0x02 0x15, UUID, major 10, minor 7. */
    private static ScanRecord beacon() {
        // The advertisement is assembled by hand and parsed back with ScanRecord.parseFromBytes.
        // The beacon fields the SDK reads therefore come from Android's own parser.
        byte[] raw = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, raw, 0, head.length);
        String hex = UUID.replace("-", "");
        // The UUID's 32 hex digits become 16 bytes written right after the 9-byte header, at
        // offsets 9 to 24.
        for (int i = 0; i < 16; i++) {
            raw[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        raw[26] = 10;
        raw[28] = 7;
        raw[29] = (byte) -59;
        return ScanRecord.parseFromBytes(raw);
    }

    /** Moves the clock on; the scan threads then run what fell due, in the order that they hand work on. */
    private static void advance(long ms) {
        // idleFor advances the shared Robolectric clock, so the main looper runs its due tasks
        // first. The BLE worker is drained twice so that work the shake worker posts back to it
        // also runs within one advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (Looper worker : new Looper[]{ThreadLooperManager.getBleScanWorker(), ThreadLooperManager.getShakeTaskWorker(),
                ThreadLooperManager.getBleScanWorker()}) {
            shadowOf(worker).idle();
        }
    }

    private void upload(IShakeManager shake, List<String> heard) throws Exception {
        int before = heard.size();
        // The extra object has round 1. Each call adds exactly one entry to heard, and the wait
        // ends once heard grows past its size before the call.
        shake.startShakeUpload(null, "treasure", new JSONObject().put("round", 1), new ShakeUploadCallback() {
            @Override
            public void onSuccess() {
                heard.add("ok");
            }

            @Override
            public void onError(BDLocationException e) {
                heard.add(e.toString());
            }
        });
        await(() -> heard.size() > before);
    }

    @Test
    public void shakeScansRadiosUploadsAndRefreshes() throws Exception {
        grantLocation();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        deviceFix(LAT, LON);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("cafe", "aa:bb:cc:dd:ee:02", "[WPA2]", -70, 2412)));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        IShakeManager shake = BDLocationExtrasService.getShakeManager();
        // ble_scan_interval 2000 is why every step below is 2001 ms, just past one interval.
        shake.setConfig(new JSONObject().put("ble_scan_interval", 2000).put("start_location_task", false));

        shake.startScanTask(null);
        // Waits until the scan has registered its callback with the shadow scanner.
        await(() -> !scanner.getScanCallbacks().isEmpty());
        ScanResult seen = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), beacon(), -60, 0);
        // One beacon result, with rssi -60, is fed by hand to the registered callback.
        scanner.getScanCallbacks().iterator().next().onScanResult(1, seen);
        // One interval later the BLE scan phase has ended, so no scan callback is registered.
        advance(2001);
        assertTrue(scanner.getScanCallbacks().isEmpty());
        advance(2001);
        List<String> heard = new java.util.ArrayList<>();
        // Two uploads in a row. The first is stored with is_refresh false and full wifi, BLE and
        // location data; the second has is_refresh true and no wifiInfo.
        upload(shake, heard);
        upload(shake, heard);
        assertEquals(List.of("ok", "ok"), heard);
        JSONObject full = routes().uploads("shake").get(0);
        assertFalse(full.getBoolean("is_refresh"));
        JSONObject info = full.getJSONObject("shake");
        assertEquals("treasure", info.getString("busiName"));
        assertEquals(1, info.getJSONObject("extra").getInt("round"));
        JSONObject ble = info.getJSONArray("bleInfo").getJSONObject(0);
        // Lower-cased before comparing, so the test does not depend on the case in which the SDK
        // writes the UUID.
        assertEquals(UUID, ble.getString("beaconUuid").toLowerCase());
        assertEquals(10, ble.getInt("major"));
        assertEquals(7, ble.getInt("minor"));
        assertEquals("cafe", info.getJSONArray("wifiInfo").getJSONObject(0).getString("wifiName"));
        assertEquals(LAT, info.getJSONObject("locationInfo").getDouble("latitude"), 1e-9);
        JSONObject refresh = routes().uploads("shake").get(1);
        assertTrue(refresh.getBoolean("is_refresh"));
        assertFalse(refresh.getJSONObject("shake").has("wifiInfo"));

        // a round that sees no device still schedules the next one
        advance(2001);
        await(() -> !scanner.getScanCallbacks().isEmpty());
        // A round that sees no device: 4001 ms covers its scan phase and the callback goes away.
        // Then one more interval brings the next scan.
        advance(4001);
        assertTrue(scanner.getScanCallbacks().isEmpty());
        advance(2001);
        await(() -> !scanner.getScanCallbacks().isEmpty());
        // stopScanTask removes the live scan callback at once, without any clock advance.
        shake.stopScanTask();
        assertTrue(scanner.getScanCallbacks().isEmpty());
        // the classic scan that was due after the BLE phase does not start once stopped
        advance(2001);
        assertFalse(adapter.isDiscovering());
    }
}
