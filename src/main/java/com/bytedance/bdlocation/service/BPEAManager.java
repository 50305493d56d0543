/*
 * Each read method takes the platform object, makes the one platform call that reads
 * location-related data or starts a scan, and returns its result unchanged. So results, nulls and
 * exceptions are those of the platform. Bluetooth, Wi-Fi, cell and location requests that pass
 * through here all meet in one place. The two cert methods read the certificate shape described
 * below.
 */
package com.bytedance.bdlocation.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bytedance.bdlocation.entity.bpea.BPEACertCheckResult;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * The one door to the device's sensitive data: each read names the privacy certificate (or caller)
 * it is made for. A certificate is a JSONObject {"token": ..., "params": {...}}; any other value is
 * its own token.
 */
public class BPEAManager {
    /**
     * The result is built from the cert's "params" object. A cert that is not a JSONObject, or has
     * no params, yields a result built from null; the action is not consulted here.
     */
    public BPEACertCheckResult checkAndTranslateCert(Object cert, String action) {
        return new BPEACertCheckResult(cert instanceof JSONObject ? ((JSONObject) cert).optJSONObject("params") : null);
    }

    public String getBpeaToken(Object cert) {
        // A null cert gives the text "null" through String.valueOf.
        return cert instanceof JSONObject ? ((JSONObject) cert).optString("token") : String.valueOf(cert);
    }

    public String getAddress(BluetoothDevice device, Object cert) {
        return device.getAddress();
    }

    public void bluetoothStartScan(BluetoothLeScanner scanner, List<ScanFilter> filters, ScanSettings settings,
                                   ScanCallback callback, Object cert) {
        scanner.startScan(filters, settings, callback);
    }

    public boolean startLeScan(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback, Object cert) {
        return adapter.startLeScan(callback);
    }

    public boolean startDiscovery(BluetoothAdapter adapter, Object cert) {
        return adapter.startDiscovery();
    }

    /**
     * This only asks for a scan; the results are read later through getScanResults.
     */
    public boolean wifiStartScan(WifiManager manager, Object cert) {
        return manager.startScan();
    }

    public List<ScanResult> getScanResults(WifiManager manager, Object cert) {
        // Returns the platform's last stored results, which may predate this call.
        return manager.getScanResults();
    }

    public String getBSSID(WifiInfo info, Object cert) {
        return info.getBSSID();
    }

    public String getSSID(WifiInfo info, Object cert) {
        return info.getSSID();
    }

    public WifiInfo getConnectionInfo(WifiManager manager, Object cert) {
        return manager.getConnectionInfo();
    }

    public void requestCellInfoUpdate(TelephonyManager manager, Executor executor,
                                      TelephonyManager.CellInfoCallback callback, Object cert) {
        // Cell data arrives later, through the callback on the given executor.
        manager.requestCellInfoUpdate(executor, callback);
    }

    public List<CellInfo> getAllCellInfo(TelephonyManager manager, Object cert) {
        return manager.getAllCellInfo();
    }

    public CellLocation getCellLocation(TelephonyManager manager, Object cert) {
        // The returned CellLocation may be a GsmCellLocation or a CdmaCellLocation, which decides
        // which group of getters below applies.
        return manager.getCellLocation();
    }

    public int getCid(GsmCellLocation location, Object cert) {
        // The GSM getters return the platform's value as is, which is -1 when unknown.
        return location.getCid();
    }

    public int getLac(GsmCellLocation location, Object cert) {
        return location.getLac();
    }

    public int getPsc(GsmCellLocation location, Object cert) {
        return location.getPsc();
    }

    public int getBaseStationId(CdmaCellLocation location, Object cert) {
        return location.getBaseStationId();
    }

    public int getBaseStationLatitude(CdmaCellLocation location, Object cert) {
        return location.getBaseStationLatitude();
    }

    public int getBaseStationLongitude(CdmaCellLocation location, Object cert) {
        return location.getBaseStationLongitude();
    }

    public int getNetworkId(CdmaCellLocation location, Object cert) {
        return location.getNetworkId();
    }

    public int getSystemId(CdmaCellLocation location, Object cert) {
        return location.getSystemId();
    }

    public int getTac(CellIdentityLte identity, Object cert) {
        return identity.getTac();
    }

    public void requestSingleUpdate(LocationManager manager, String provider, LocationListener listener,
                                    Looper looper, Object cert) {
        // The listener runs on the given looper, so that looper's thread must be running for the
        // fix to arrive.
        manager.requestSingleUpdate(provider, listener, looper);
    }
}
