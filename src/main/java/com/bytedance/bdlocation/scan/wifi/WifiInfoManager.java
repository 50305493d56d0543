/*
 * Collects the connected Wi‑Fi access point and nearby scanned ones, then hands them once to a
 * caller's callback. getWifiScanInfos stores the cert and callback, registers a receiver for
 * scan-result broadcasts and asks for a scan; if the scan request is refused, the last known
 * results are read at once and flagged as cache. When the broadcast arrives, the receiver moves to
 * the disk IO executor, unregisters itself and delivers through notifyWifi, which builds the list
 * with the static getWifiInfos. mIsNotified, together with nulling mWifiInfoCallback on delivery,
 * keeps each request to a single callback.
 */
package com.bytedance.bdlocation.scan.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.monitor.LocationMonitor;
import com.bytedance.bdlocation.network.model.WifiInfo;
import com.bytedance.bdlocation.permission.PermissionManager;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.bytedance.bdlocation.thread.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfoManager {
    private final static String TAG = "WifiInfoManager";
    /**
     * Reset to false by each getWifiScanInfos and set true after the first notifyWifi delivery, so
     * a broadcast arriving after the refused-scan path has already delivered does nothing.
     */
    private volatile boolean mIsNotified = false;
    /**
     * Maps channel number (key) to centre frequency in MHz (value); filled once by the static
     * block and only read afterwards.
     */
    private static SparseIntArray sChannelFrequency = new SparseIntArray();
    private WifiInfoCallback mWifiInfoCallback;
    /**
     * When true, the next callback is posted to the main thread; both notify methods clear it
     * after delivering, so it applies to one delivery only.
     */
    private volatile boolean mEnableCallbackOnMainThread;
    private AppExecutors mAppExecutors = AppExecutors.getInstance();

    private volatile boolean mIsRegisterReceiver = false;
    /**
     * Kept from the latest getWifiScanInfos call so that notifyWifi, which may run later from the
     * receiver, reads results with the same cert.
     */
    private Object mBpeaCert = null;

    /**
     * Reverse lookup by value with SparseIntArray.indexOfValue, a linear scan: 2437 finds key 6
     * and 5785 finds 157, while a frequency absent from the table, such as 5170, returns -1.
     */
    public int getChannel(int frequency) {
        int index = sChannelFrequency.indexOfValue(frequency);
        if (index >= 0) {
            return sChannelFrequency.keyAt(index);
        }
        return -1;
    }

    static {
        // 2.4G
        sChannelFrequency.put(1, 2412);
        // 2.4 GHz channels 1 to 13 sit 5 MHz apart from 2412, so channel n is 2407 + 5n; channel
        // 14 breaks the pattern at 2484.
        sChannelFrequency.put(2, 2417);
        sChannelFrequency.put(3, 2422);
        sChannelFrequency.put(4, 2427);
        sChannelFrequency.put(5, 2432);
        sChannelFrequency.put(6, 2437);
        sChannelFrequency.put(7, 2442);
        sChannelFrequency.put(8, 2447);
        sChannelFrequency.put(9, 2452);
        sChannelFrequency.put(10, 2457);
        sChannelFrequency.put(11, 2462);
        sChannelFrequency.put(12, 2467);
        sChannelFrequency.put(13, 2472);
        sChannelFrequency.put(14, 2484);

        // 5G
        sChannelFrequency.put(36, 5180);
        // 5 GHz entries follow 5000 + 5 × channel, e.g. 36 → 5180 and 149 → 5745; only the
        // channels listed here resolve in getChannel.
        sChannelFrequency.put(40, 5200);
        sChannelFrequency.put(44, 5220);
        sChannelFrequency.put(48, 5240);

        sChannelFrequency.put(52, 5260);
        sChannelFrequency.put(56, 5280);
        sChannelFrequency.put(60, 5300);
        sChannelFrequency.put(64, 5320);

        sChannelFrequency.put(100, 5500);
        sChannelFrequency.put(104, 5520);
        sChannelFrequency.put(108, 5540);
        sChannelFrequency.put(112, 5560);
        sChannelFrequency.put(116, 5580);
        sChannelFrequency.put(120, 5600);
        sChannelFrequency.put(124, 5620);
        sChannelFrequency.put(128, 5640);
        sChannelFrequency.put(132, 5660);
        sChannelFrequency.put(136, 5680);
        sChannelFrequency.put(140, 5700);

        sChannelFrequency.put(149, 5745);
        sChannelFrequency.put(153, 5765);
        sChannelFrequency.put(157, 5785);
        sChannelFrequency.put(161, 5805);

    }

    /**
     * 并不保证回到主线程
     */
    public void getWifiScanInfos(Context context, WifiInfoCallback listener, Object bpeaCert) {
        // notifyFailed uses whatever mWifiInfoCallback holds at this moment, because the new
        // listener is stored only further down.
        if (context == null) {
            Logger.d("The method getAllWifiInfos of WifiInfoManager is executed and context is null");
            notifyFailed(-1, "context is null.");
            return;
        }

        // Stored before the scan starts so that a later broadcast-driven notifyWifi passes the
        // same cert.
        mBpeaCert = bpeaCert;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        ///register
        registerReceiver(context);
        // The callback is stored and the flag reset before startScan, so the broadcast produced by
        // this scan finds the new callback and an open notify state.
        mWifiInfoCallback = listener;
        mIsNotified = false;


        boolean startScan = BDLocationExtrasService.getBPEAManager().wifiStartScan(wifiManager, bpeaCert);

        // A refused scan request produces no broadcast, so the results already held by the system
        // are delivered at once with isCache true.
        if (!startScan) {
            Logger.i("WifiInfoManager start scan failed.");
            //start receiver failed use last info.
            notifyWifi(context, true);
        }

    }

    /**
     * Synchronized so the caller's thread and the receiver's executor thread cannot both pass the
     * flag check; the flag is set only after the list has been handed on.
     */
    private synchronized void notifyWifi(Context context, boolean isCache) {
        if (!mIsNotified) {
            notifyWifiInfos(getWifiInfos(context, mBpeaCert, isCache), isCache);
            mIsNotified = true;
        }
    }


    /**
     * Returns null when Wi‑Fi upload is disabled, context or WifiManager is null, or anything
     * throws; otherwise a list, possibly empty, with the connected access point first (isCurrent
     * 1) followed by scanned neighbours that are not that access point.
     */
    public static List<WifiInfo> getWifiInfos(Context context, Object bpeaCert, boolean isCache) {
        if (!BDLocationConfig.isUploadWIFI()) {
            return null;
        }

        if (context == null) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            List<WifiInfo> wifiInfos = new ArrayList<>();
            // 获取周围WiFi列表
            List<ScanResult> scanResults = null;
            // Without fine location permission both the scan results and, in getConnectionInfo,
            // the connection info are skipped, so the returned list is empty.
            if (PermissionManager.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                scanResults = BDLocationExtrasService.getBPEAManager().getScanResults(wifiManager, bpeaCert);
                ///monitor
                addScanWifiListMonitor(isCache, scanResults);
            }

            // 获取当前连接的WiFi
            Logger.i("wifi scan result is null: " + (scanResults == null));
            // Non-null only when the active network is Wi‑Fi, its state is CONNECTED and an SSID
            // can be read.
            android.net.wifi.WifiInfo connectWifiInfo = getConnectWifiInfo(context, wifiManager, bpeaCert);

            String thisBssid = null;
            if (connectWifiInfo != null) {
                ///monitor
                addScanWifiInfoMonitor(isCache, connectWifiInfo.toString());
                thisBssid = BDLocationExtrasService.getBPEAManager().getBSSID(connectWifiInfo, bpeaCert);
            } else {
                ///monitor
                addScanWifiInfoMonitor(isCache, "");
            }

            // The connected entry is added only for a well-formed BSSID; thisBssid stays null
            // without a connection, so this is skipped.
            if (isValidWifiInfo(thisBssid)) {
                WifiInfo currentWifiInfo = new WifiInfo();
                String ssid = BDLocationExtrasService.getBPEAManager().getSSID(connectWifiInfo, bpeaCert);
                // Android reports an SSID decodable as UTF-8 wrapped in double quotes; "\"Home\""
                // becomes "Home", while a value without both quotes is kept as it is.
                if (!TextUtils.isEmpty(ssid) && ssid.matches("\".*\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                currentWifiInfo.wifiName = ssid;
                currentWifiInfo.wifiMac = thisBssid;
                currentWifiInfo.rssi = connectWifiInfo.getRssi();
                currentWifiInfo.isCurrent = 1;
                currentWifiInfo.timeStamp = WifiUtil.getCurrentTimeSeconds();
                // 21兼容低版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API levels below 21 frequency keeps the field's default value.
                    currentWifiInfo.frequency = connectWifiInfo.getFrequency();
                }
                wifiInfos.add(currentWifiInfo);
            }
            if (scanResults != null && !scanResults.isEmpty()) {
                // 查询周围WiFi
                for (ScanResult result : scanResults) {
                    if(result==null){
                        // scanResults may contain null objects
                        continue;
                    }
                    // Skips hidden networks with an empty SSID, entries without a BSSID, and ad
                    // hoc (IBSS) networks.
                    if (!TextUtils.isEmpty(result.SSID) && !TextUtils.isEmpty(result.BSSID)
                            && !result.capabilities.contains("[IBSS]")) {
                        // Keeps the connected access point from appearing twice; with thisBssid
                        // null the comparison is false and every entry passes.
                        if (!result.BSSID.equalsIgnoreCase(thisBssid)) {
                            WifiInfo info = new WifiInfo();
                            info.wifiName = result.SSID;
                            info.wifiMac = result.BSSID;
                            info.rssi = result.level;
                            info.frequency = result.frequency;
                            // currentTimeMillis minus elapsedRealtime gives the boot time in
                            // wall-clock ms; with now 5,000,000 ms, elapsed 3,000,000 ms and
                            // timestamp 2,500,000,000 µs the result is (2,000,000 + 2,500,000) /
                            // 1000 = 4500 s. On API 17 and below the field stays unset.
                            info.isCurrent = 0;
                            ///扫描时间戳(仅限大于17的android版本上使用)
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // ScanResult.timestamp 是在系统启动时的基础上经过的微秒数
                                info.timeStamp = (System.currentTimeMillis() - SystemClock.elapsedRealtime()
                                        + result.timestamp / 1000) / 1000;
                            }
                            wifiInfos.add(info);
                        }
                    }
                }
            }
            return wifiInfos;
        } catch (Exception e) {
            // Any failure yields null rather than a partial list, so the callback can receive
            // null.
            Logger.v(TAG, "WifiInfo: scan exception", e);
            return null;
        }
    }

    private static android.net.wifi.WifiInfo getConnectWifiInfo(Context context, WifiManager wifiManager, Object bpeaCert) {
        try {
            // Returns null early unless the active network is Wi‑Fi, before any connection info is
            // requested.
            if (context == null || wifiManager == null || !isWifi(context)) {
                return null;
            }
            android.net.wifi.WifiInfo connectionInfo = getConnectionInfo(context, wifiManager, bpeaCert);

            //wifi连接中也包含没有网络的情况，确保有wifi网的情况下再走了
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // If getNetworkInfo returns null, the resulting exception lands in the Throwable catch
            // and the method returns null.
            NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED && connectionInfo != null &&
                    BDLocationExtrasService.getBPEAManager().getSSID(connectionInfo, bpeaCert) != null) {
                return connectionInfo;
            }
        } catch (Throwable e) {
            Logger.e("", e);
        }
        return null;
    }

    private static android.net.wifi.WifiInfo getConnectionInfo(Context context, WifiManager wifiManager, Object bpeaCert) {
        if (wifiManager == null) {
            return null;
        }
        android.net.wifi.WifiInfo connectionInfo = null;
        // The connection info call is gated on the same fine location permission as the scan
        // results.
        if (PermissionManager.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            connectionInfo = BDLocationExtrasService.getBPEAManager().getConnectionInfo(wifiManager, bpeaCert);
        }
        return connectionInfo;
    }

    /**
     * True only when an active network exists, reports itself available and is of type Wi‑Fi; any
     * exception counts as not Wi‑Fi.
     */
    private static boolean isWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return ConnectivityManager.TYPE_WIFI == info.getType();
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean isValidWifiInfo(String bssid) {
        if (TextUtils.isEmpty(bssid)) {
            return false;
        }

        // Requires six colon-separated pairs of alphanumerics, and the bracket classes also admit
        // a literal "|". 02:00:00:00:00:00 is the value Android returns when the real BSSID is
        // withheld, so it is rejected.
        if (bssid.matches("^[0-9|A-Z|a-z]{2}(:[0-9|A-Z|a-z]{2}){5}$")
                && !TextUtils.equals(bssid, "02:00:00:00:00:00")) {
            return true;
        }
        return false;
    }

    private void registerReceiver(Context context) {
        try {
            // mIsRegisterReceiver stops a second registration while an earlier request's receiver
            // is still waiting for its broadcast.
            if (context != null && mWifiScanReceiver != null && !mIsRegisterReceiver) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                context.registerReceiver(mWifiScanReceiver, intentFilter);
                mIsRegisterReceiver = true;
            } else {
                Logger.i("WifiInfoManager has register receiver.");
            }
        } catch (Throwable e) {
            Logger.i("registerReceiver error:" + e.toString());
        }
    }

    private void unRegisterReceiver(Context context) {
        // The flag is cleared even when unregistering throws, so the next request registers again.
        if (mIsRegisterReceiver && context != null && mWifiScanReceiver != null) {
            try {
                context.unregisterReceiver(mWifiScanReceiver);
            } catch (Throwable e) {
                Logger.i("unRegisterReceiver error:" + e.toString());
            }
            mIsRegisterReceiver = false;
        }
    }

    /**
     * Runs the work on the disk IO executor, so reading results and calling the callback never
     * happen on the broadcast thread.
     */
    private BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.i("WifiInfoManager wifi scan receive broadcast result");
            mAppExecutors.diskIO().execute(() -> {
                long startSeconds = System.currentTimeMillis() / 1000;
                // EXTRA_RESULTS_UPDATED false means no new scan finished, so the list read below
                // is passed with isCache set to !success, which is true.
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                if (success) {
                    Logger.i("WifiInfoManager scan wifi from broadcast result is success.");
                } else {
                    Logger.i("WifiInfoManager scan wifi from broadcast result is failed.");
                }
                // Unregistered on the first broadcast, before delivering; the next
                // getWifiScanInfos registers again.
                unRegisterReceiver(context);
                // A cheap check without the lock; notifyWifi checks again under synchronization.
                if (!mIsNotified) {
                    notifyWifi(context, !success);
                }
                long endSeconds = System.currentTimeMillis() / 1000;
                Logger.i("WifiInfoManager Receiver excutTime:" + (endSeconds - startSeconds) + "--success " + success);
            });
        }
    };

    /**
     * One-shot: the callback is taken and the field nulled before calling it. With the main-thread
     * flag set it is posted to the main thread; otherwise a call on the main thread hops to disk
     * IO, and any other thread, such as the receiver's executor, calls it directly.
     */
    private void notifyWifiInfos(List<WifiInfo> list, boolean isCache) {
        if (mWifiInfoCallback == null) {
            return;
        }
        final WifiInfoCallback wifiInfoCallback = mWifiInfoCallback;
        // 只给一次回调
        mWifiInfoCallback = null;
        if (mEnableCallbackOnMainThread) {
            mAppExecutors.mainThread().execute(() -> wifiInfoCallback.onWifiInfo(list, isCache));
        } else {
            if (mAppExecutors.isMainThread()) {
                mAppExecutors.diskIO().execute(() -> wifiInfoCallback.onWifiInfo(list, isCache));
            } else {
                wifiInfoCallback.onWifiInfo(list, isCache);
            }
        }
        mEnableCallbackOnMainThread = false;
    }

    /**
     * Same thread selection and one-shot rule as notifyWifiInfos, so a failure and a success for
     * one callback cannot both be delivered.
     */
    private void notifyFailed(int code, String message) {
        if (mWifiInfoCallback == null) {
            return;
        }
        final WifiInfoCallback wifiInfoCallback = mWifiInfoCallback;
        mWifiInfoCallback = null;
        if (mEnableCallbackOnMainThread) {
            mAppExecutors.mainThread().execute(() -> wifiInfoCallback.onFailed(code, message));
        } else {
            if (mAppExecutors.isMainThread()) {
                mAppExecutors.diskIO().execute(() -> wifiInfoCallback.onFailed(code, message));
            } else {
                wifiInfoCallback.onFailed(code, message);
            }
        }
        mEnableCallbackOnMainThread = false;
    }

    /**
     * onFailed has a default that only logs, so implementers that do not override it see no
     * failure signal.
     */
    public interface WifiInfoCallback {
        void onWifiInfo(List<WifiInfo> list, boolean isCache);

        default void onFailed(int code, String message) {
            Logger.i(TAG, "get wifiInfos failed, code:" + code + "--message:" + message);
        }
    }

    private static void addScanWifiInfoMonitor(boolean isCache, String connectWifi) {
        // Monitoring runs only when the wifi list monitor option is on; otherwise nothing is
        // logged or reported.
        if (BDLocationConfig.isOpenWifiListMonitor()) {
            Logger.i("bd_location_connect_wifi_info", "isCache:" + isCache + "--connectWifi:" + connectWifi);
            LocationMonitor.doConnectWifiInfo(isCache, connectWifi);
        }

    }

    private static void addScanWifiListMonitor(boolean isCache, List<ScanResult> scanResults) {
        if (BDLocationConfig.isOpenWifiListMonitor()) {
            // The copy turns a null list into an empty one and iterates over a snapshot; an empty
            // snapshot reports an empty string instead of "[]".
            List<ScanResult> scanResultsTemp = scanResults == null ? new ArrayList<>() : new ArrayList<>(scanResults);
            Logger.i("bd_location_scan_wifi_list", "addScanWifiListMonitor start");
            if (!scanResultsTemp.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < scanResultsTemp.size(); i++) {
                    ScanResult scanResult = scanResultsTemp.get(i);
                    if (scanResult != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("w_ssid", scanResult.SSID);
                            jsonObject.put("w_bssid", scanResult.BSSID);
                            jsonObject.put("w_rssi", scanResult.level);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            // An entry that fails to serialize is logged and skipped, and the
                            // remaining entries are still reported.
                            Logger.i("bd_location_scan_wifi_list", "addScanWifiListMonitor JSONException:" + e.toString() + "--scanResult" + scanResult.toString());
                        }
                    }
                }
                String scanResultStr = jsonArray.toString();
                Logger.i("bd_location_scan_wifi_list", "isCache:" + isCache + "--scanResults:" + scanResultStr + "--end");
                LocationMonitor.doScanWiFiList(isCache, scanResultStr);
            } else {
                LocationMonitor.doScanWiFiList(isCache, "");
            }
        }

    }
}
