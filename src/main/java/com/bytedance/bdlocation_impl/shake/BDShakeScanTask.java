/*
 * Runs a repeating scan session on the shake worker thread's Handler. Up to three
 * self-rescheduling Runnables collect Wi-Fi info, Bluetooth info and location requests, each gated
 * by BDShakeConfig switches and by device state. Each task's constructor sets its volatile running
 * flag. Each run checks the app-background state, that flag and a shared timeout counted from the
 * last startScan, does its work, then posts itself again after its configured interval. Results
 * are kept in the public static mWifiInfos and mBleInfos arrays. A broadcast receiver, registered
 * once any task starts, stops or restarts the Wi-Fi and Bluetooth tasks as those radios switch off
 * or on, and stopScan clears the flags, the results, the receiver and all pending Handler work.
 */
package com.bytedance.bdlocation_impl.shake;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.permission.PermissionManager;
import com.bytedance.bdlocation.scan.bluetooth.BDBleInfo;
import com.bytedance.bdlocation.scan.bluetooth.BluetoothInfoManager;
import com.bytedance.bdlocation.scan.wifi.WifiUtil;
import com.bytedance.bdlocation.thread.ThreadLooperManager;
import com.bytedance.bdlocation_impl.utils.LocationUploadHelper;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BDShakeScanTask {
    private final String TAG = "ShakeScanTask";

    private Context mContext;
    private BluetoothInfoManager blueToothCollectManager;
    private Handler workHandler;

    private ScanReceiver receiver;
    /**
     * Defaults to the TAG text until setUploadSource is called, and is passed into every location
     * request the LocationTask builds.
     */
    private String mUploadSource = TAG;

    /**
     * Each flag turns true when its task is constructed, which is when it is posted rather than
     * when it first runs, and turns false in the stop methods or on a background check; volatile
     * because the worker thread reads them while start, stop and the receiver write them.
     */
    private volatile boolean isLocationRun = false;
    private volatile boolean isBleScanRun = false;
    private volatile boolean isWifiScanRun = false;

    /**
     * Reset on every startScan that passes its early checks, so a restart also extends the timeout
     * for tasks already running.
     */
    private long startScanTime;
    /**
     * Static, so every instance shares them; each successful scan replaces the array and stopping
     * that scan sets it back to null.
     */
    public static JsonArray mBleInfos;
    public static JsonArray mWifiInfos;

    /**
     * True only between a startScan that launched at least one task and the next stopScan; it
     * decides whether Bluetooth turning on restarts the BLE task.
     */
    private boolean isStartScanTask = false;
    private Object mBpeaCert = null;
    private String mBpeaAction = "";

    public BDShakeScanTask() {
        mContext = BDLocationConfig.getContext();
        blueToothCollectManager = new BluetoothInfoManager(mContext);
        // All tasks and their reposts go through this one Handler, which lets stopScan cancel them
        // with a single call.
        workHandler = new Handler(ThreadLooperManager.getShakeTaskWorker());
    }

    /**
     * 开始扫描
     */
    public boolean startScan(Object bpeaCert, String bpeaAction) {
        // Cert and action are stored before the background check, so tasks restarted later by the
        // receiver use the latest values.
        mBpeaCert = bpeaCert;
        mBpeaAction = bpeaAction;
        if (BDLocationConfig.isBackground()) {
            return false;
        }
        // Returns early only when all three are running; if any is idle, the start methods below
        // skip the running ones. For example, with Wi-Fi running and BLE and location idle, BLE
        // and location are posted, Wi-Fi is skipped and the result is true.
        if (isBleScanRun && isWifiScanRun && isLocationRun) {
            Logger.d(BDShakeConfig.TAG, "ScanTask is running!");
            return false;
        }
        startScanTime = System.currentTimeMillis();

        boolean bleRun = startBleScan();
        boolean wifiRun = startWifiScan();
        boolean locationRun = startGetLocation();

        // True if at least one task was newly posted; the receiver is registered only in that
        // case.
        boolean scanRun = bleRun || wifiRun || locationRun;
        if (scanRun) {
            isStartScanTask = true;
            registerScanReceiver();
        }

        return scanRun;
    }

    public boolean isScanning() {
        // A task that hit the timeout keeps its flag set, so this stays true until stopScan or a
        // background check clears it.
        return isBleScanRun || isWifiScanRun || isLocationRun;
    }

    /**
     * 获取定位信息
     */
    private boolean startGetLocation() {
        Logger.d(BDShakeConfig.TAG, "startGetLocation:" + BDShakeConfig.isStartLocationTask());
        if (BDShakeConfig.isStartLocationTask() && !isLocationRun) {
            workHandler.post(new LocationTask(mBpeaCert));
            return true;
        }
        return false;
    }

    /**
     * 开始蓝牙扫描
     */
    private boolean startBleScan() {
        Logger.d(BDShakeConfig.TAG, "startBleScan:" + BDShakeConfig.isShakeUploadBle());
        // On Android 12 and later, missing Bluetooth permissions end the BLE start before the
        // config switch is even checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionManager.hasBluetoothPermissions(mContext)) {
            return false;
        }
        if (BDShakeConfig.isShakeUploadBle() && !isBleScanRun && isBlueToothEnabled()) {
            // General BLE scanning is switched off for the session and switched back on in
            // stopBleScan or when BleScanTask finds the app in the background.
            BDLocationConfig.setEnableScanBle(false);
            workHandler.post(new BleScanTask(mBpeaCert));
            return true;
        }
        return false;
    }

    /**
     * 开始Wifi扫描
     */
    private boolean startWifiScan() {
        Logger.d(BDShakeConfig.TAG, "startWifiScan:" + BDShakeConfig.isShakeUploadWifi());
        if (BDShakeConfig.isShakeUploadWifi() && !isWifiScanRun && isWifiEnabled()) {
            workHandler.post(new WifiScanTask(mBpeaCert));
            return true;
        }
        return false;
    }

    /**
     * 检查wifi服务是否开启
     */
    public boolean isWifiEnabled() {
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null Wi-Fi service counts as disabled.
        if (wm != null) {
            return wm.isWifiEnabled();
        } else {
            return false;
        }
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean isBlueToothEnabled() {
        return blueToothCollectManager.blueToothIsEnabled();
    }

    public void setUploadSource(String uploadSource) {
        mUploadSource = uploadSource;
    }

    /**
     * The action comes from the mBpeaAction field, not from a parameter, and BLE scanning is
     * always off for these requests.
     */
    private LocationOption getShakeScanOption(String uploadSource, int triggerType, boolean isUpload, int timeoutMs, long maxCacheTime, Object bpeaCert) {
        LocationOption option = new LocationOption();
        option.setUploadSource(uploadSource);
        option.setMaxCacheTime(maxCacheTime);
        option.setTriggerType(triggerType);
        option.setUpload(isUpload);
        option.setLocationTimeOutMs(timeoutMs);
        option.setLocateType(BDLocationConfig.getLocateType());
        option.setBpeaCert(bpeaCert);
        option.setBpeaAction(mBpeaAction);
        option.setScanBle(false);
        return option;
    }

    class WifiScanTask implements Runnable {
        private Object mBpeaCert = null;

        public WifiScanTask(Object bpeaCert) {
            mBpeaCert = bpeaCert;
            isWifiScanRun = true;
        }

        @Override
        public void run() {
            // In the background the task clears its flag and exits without reposting, so it stays
            // dead until a later start posts a new one.
            if (BDLocationConfig.isBackground()) {
                isWifiScanRun = false;
                return;
            }
            // After a stop, an already-posted run exits here.
            if (!isWifiScanRun)
                return;

            // A timed-out task simply stops reposting; its flag stays set, so the start methods
            // skip it until stopScan.
            if (isTimeout()) {
                return;
            }

            try {
                Logger.d(TAG, "WifiScanTask run:");
                // The repost sits inside the try, so an exception from the fetch ends this task's
                // cycle for the session.
                mWifiInfos = WifiUtil.getWifiInfoJson(mContext, mBpeaCert);

                // Rechecked because a stop may have arrived during the fetch.
                if (isWifiScanRun) {
                    workHandler.postDelayed(this, BDShakeConfig.getWifiScanInterval());
                }
            } catch (Exception e) {
            }
        }
    }

    class BleScanTask implements Runnable {

        private Object mBpeaCert;


        public BleScanTask(Object bpeaCert) {
            mBpeaCert = bpeaCert;
            isBleScanRun = true;
        }

        @Override
        public void run() {
            if (BDLocationConfig.isBackground()) {
                // A background exit also re-enables general BLE scanning, since this session
                // switched it off.
                BDLocationConfig.setEnableScanBle(true);
                isBleScanRun = false;
                return;
            }
            if (!isBleScanRun)
                return;

            if (isTimeout()) {
                return;
            }

            Logger.i("ble_scan_trace", "BleScanTask run:" + BDShakeConfig.getBleScanTime() + "--" + BDShakeConfig.getClassicScanTime());

            // The next run is posted from the scan callbacks rather than from run, so the interval
            // starts when results or an error arrive; classic and BLE scan durations come from
            // config.
            blueToothCollectManager.startScan(new BluetoothInfoManager.BluetoothScanCallback() {
                @Override
                public void onSuccess(List<BDBleInfo> bleInfos) {
                    Logger.d(TAG, "BleScanTask onSuccess BleScanInterval:" + BDShakeConfig.getBleScanInterval());
                    // A null or empty result keeps the previous mBleInfos; the next scan is still
                    // scheduled.
                    if (bleInfos == null || bleInfos.size() == 0) {
                        if (isBleScanRun) {
                            workHandler.postDelayed(BleScanTask.this, BDShakeConfig.getBleScanInterval());
                        }
                        return;
                    }

                    // Copied so the sort below does not reorder the list handed back by the scan
                    // manager.
                    List<BDBleInfo> bdBleInfos = new ArrayList<BDBleInfo>(bleInfos);

                    if (bdBleInfos.size() > 0) {
                        Logger.d(TAG, "BleScanTask onSuccess scan ble num:" + bdBleInfos.size());
                        // Sorted by BDBleInfo's own ordering, then the first getBleUploadNum
                        // entries are kept; with 12 results and an upload number of 5, subList(0,
                        // 5) keeps the first five, and with 3 results all three are kept.
                        Collections.sort(bdBleInfos);
                        if (bdBleInfos.size() > BDShakeConfig.getBleUploadNum()) {
                            BDShakeScanTask.mBleInfos = ShakeInfoUtil.getBleInfoArray(bdBleInfos.subList(0, BDShakeConfig.getBleUploadNum()));
                        } else {
                            BDShakeScanTask.mBleInfos = ShakeInfoUtil.getBleInfoArray(bdBleInfos);
                        }
                    }
                    Logger.i("ble_scan_trace", "shake scanTask2 size:" + (BDShakeScanTask.mBleInfos != null ? BDShakeScanTask.mBleInfos.size() : 0));

                    if (isBleScanRun) {
                        workHandler.postDelayed(BleScanTask.this, BDShakeConfig.getBleScanInterval());
                    }
                }

                @Override
                public void onError() {
                    // An error leaves the cached mBleInfos unchanged and only schedules a retry
                    // while the task is still running.
                    if (isBleScanRun) {
                        Logger.d("ble_scan_trace", "BleScanTask onError:-------------------------------------error");
                        workHandler.postDelayed(BleScanTask.this, BDShakeConfig.getBleScanInterval());
                    }
                }

                @Override
                public void onScan(BDBleInfo bleInfo) {

                }
            }, BDShakeConfig.getClassicScanTime(), BDShakeConfig.getBleScanTime(), mBpeaCert);
        }
    }

    private boolean isTimeout() {
        // Strictly greater than: with a 60000 ms timeout and a start at 1000, a run at 61000 still
        // works but one at 61500 (elapsed 60500) stops.
        if (System.currentTimeMillis() - startScanTime > BDShakeConfig.getScanTimeoutMS()) {
            return true;
        } else {
            return false;
        }
    }

    class LocationTask implements Runnable {

        private Object mBpeaCert = null;

        public LocationTask(Object bpeaCert) {
            mBpeaCert = bpeaCert;
            isLocationRun = true;
        }

        @Override
        public void run() {
            if (BDLocationConfig.isBackground()) {
                isLocationRun = false;
                return;
            }
            if (!isLocationRun)
                return;

            if (isTimeout()) {
                return;
            }

            Logger.d("ble_scan_trace", "LocationTask run--------------:" + BDShakeConfig.getLocationInterval());
            // Trigger type 1, no upload, 0 for both timeout and max cache age, and no callback, so
            // the result is not read here.
            LocationUploadHelper.requestLocation(getShakeScanOption(mUploadSource, 1, false,
                    0, 0, mBpeaCert), null);
            if (isLocationRun) {
                workHandler.postDelayed(this, BDShakeConfig.getLocationInterval());
            }
        }
    }

    private void stopBleScan() {
        try {
            if (isBleScanRun) {
                // Only done while running, so repeated stops neither re-enable BLE scanning twice
                // nor call the manager's stopScan again.
                BDLocationConfig.setEnableScanBle(true);
                blueToothCollectManager.stopScan();
                isBleScanRun = false;
                if (mBleInfos != null)
                    mBleInfos = null;
            }
        } catch (Exception ex) {
            Logger.d(TAG, "stopBleScan error" + ex.getMessage());
        }
    }

    private void stopWifiScan() {
        if (isWifiScanRun) {
            isWifiScanRun = false;
            if (mWifiInfos != null)
                mWifiInfos = null;
        }
    }

    private void stopLocationScan() {
        if (isLocationRun) {
            isLocationRun = false;
        }
    }

    public void stopScan() {
        try {
            Logger.d(TAG, "stopScan:");
            stopBleScan();
            stopWifiScan();
            stopLocationScan();
            unRegisterScanReceiver();
            // Passing null drops every pending post on the shared Handler, including delayed
            // reposts, and a run already underway will not repost because its flag is now false.
            workHandler.removeCallbacksAndMessages(null);
            isStartScanTask = false;
        } catch (Exception ex) {
            Logger.d(TAG, "stopScan error" + ex.getMessage());
        }
    }

    private void unRegisterScanReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registerScanReceiver() {
        // Unregistering first keeps repeated startScan calls from leaving a second receiver
        // registered.
        unRegisterScanReceiver();
        receiver = new ScanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(receiver, filter);
    }

    class ScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added to the filter in registerScanReceiver reach this switch.
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    setWifiState(intent);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    setBluetoothState(intent);
                    break;
            }
        }
    }

    private void setWifiState(Intent intent) {
        // A missing state extra falls back to DISABLING, which is only logged.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_DISABLING);
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED:
                stopWifiScan();
                Logger.d(BDShakeConfig.TAG, "setWifiState 1:" + state);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                // startWifiScan rechecks the config switch and the Wi-Fi state before posting.
                if (!isWifiScanRun)
                    startWifiScan();
                Logger.d(BDShakeConfig.TAG, "setWifiState 3:" + state);
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                Logger.d(BDShakeConfig.TAG, "setWifiState 2:" + state);
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                Logger.d(BDShakeConfig.TAG, "setWifiState 0:" + state);
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                Logger.d(BDShakeConfig.TAG, "setWifiState 4:" + state);
                break;
        }
    }

    private void setBluetoothState(Intent intent) {
        // A missing state extra reads as 0, which matches no case and is ignored.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
            case BluetoothAdapter.STATE_OFF:
                // Also re-enables general BLE scanning and clears the cached BLE results.
                stopBleScan();
                Logger.d(BDShakeConfig.TAG, "setBluetoothState 10 stopBleScan:" + BluetoothAdapter.STATE_OFF);
                break;
            case BluetoothAdapter.STATE_ON:
                // Bluetooth coming on restarts the BLE task only during an active session;
                // startBleScan still checks permissions, config and adapter state.
                if (isStartScanTask)
                    startBleScan();
                Logger.d(BDShakeConfig.TAG, "setBluetoothState 12 startBleScan isStartScanTask:" + isStartScanTask);

                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                Logger.d(BDShakeConfig.TAG, "setBluetoothState 11:" + BluetoothAdapter.STATE_TURNING_ON);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                Logger.d(BDShakeConfig.TAG, "setBluetoothState 13:" + BluetoothAdapter.STATE_TURNING_OFF);
                break;
        }
    }
}
