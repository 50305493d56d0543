/*
 * Runs a two-phase Bluetooth scan: a BLE scan for bleDuration milliseconds, then classic discovery
 * for blueDuration, then hands the collected devices to the caller. startScan posts its work to
 * mHandler, whose looper comes from ThreadLooperManager.getBleScanWorker(). Scan callbacks,
 * broadcast handling, list updates and both timed phase switches also run through that handler on
 * that one thread. Each device found through the API 21 ScanCallback, the API 18 LeScanCallback or
 * the ACTION_FOUND broadcast becomes a BDBleInfo, which is appended to mBluetoothList and passed
 * to the caller's onScan. stopScan cancels pending timers, stops both scans, unregisters the
 * receiver and drops the callback.
 */
package com.bytedance.bdlocation.scan.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.bytedance.bdlocation.thread.ThreadLooperManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙扫描
 */
public class BluetoothInfoManager {
    /**
     * Passed to every PatchProxy.proxy call below; whenever that call returns non-null, the method
     * returns early (with the proxy's result if it has one) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String TAG = "BDShakeCollectManager";

    private Context mContext;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    private BluetoothLeScanner mBluetoothLeScanner;
    private ScanCallback mScanCallback;
    /**
     * Static, so it is shared by every instance. startScan sets it, stopScan clears it, and
     * readers copy it to a local before the null check.
     */
    private static BluetoothScanCallback mBluetoothCallback;
    /**
     * One list object for the instance's lifetime. It is cleared at the start of each scan, and
     * the same reference is returned by getBlueToothList and passed to onSuccess, so a caller
     * holding it sees later clears and additions.
     */
    private List<BDBleInfo> mBluetoothList;
    /**
     * Read only when startBleScan builds ScanSettings on API 21+, so setScanMode takes effect at
     * the next BLE start.
     */
    private int mScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;

    private Handler mHandler;//接收handler执行到回调所在线程

    private boolean mIsRegisterReceiver = false;

    /**
     * Set by startScan and passed to getAddress whenever a device address is read, including by
     * callbacks that arrive later.
     */
    private Object mBpeaCert = null;

    public BluetoothInfoManager(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothList = new ArrayList<>();
        mHandler = new Handler(ThreadLooperManager.getBleScanWorker());
        initScanCallback();
    }

    /**
     * On API 21+ both callbacks are created; startBleScan decides which one is actually
     * registered.
     */
    private void initScanCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "14c54c8357f5e2b5f455b522bda5ffb0") != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // Moves result handling onto the worker thread, so mBluetoothList is only
                    // changed from that thread.
                    mHandler.post(() -> {
                        try {
                            BluetoothDevice bluetoothDevice = result.getDevice();
                            String mac = BDLocationExtrasService.getBPEAManager().getAddress(bluetoothDevice, mBpeaCert);
                            Logger.d(TAG, "startLeScan onScanResult:" + mac);
                            final BDBleInfo bleInfo = new BDBleInfo();
                            bleInfo.rssi = result.getRssi();
                            String name = bluetoothDevice.getName();
                            // A null name leaves bleName at BDBleInfo's default value.
                            if (name != null) {
                                bleInfo.bleName = name;
                            }
                            bleInfo.bleMac = mac;

                            bleInfo.timeStamp = System.currentTimeMillis();
                            // Adds rawData and any beacon fields before the entry is stored and
                            // reported.
                            optimizeBeaconData(bleInfo, result);
                            addList(bleInfo);

                            if (mBluetoothCallback != null) {
                                mBluetoothCallback.onScan(bleInfo);
                            }
                        } catch (Exception e) {
                            Logger.d(TAG, "startLeScan onScanResult error:" + e.getMessage());
                        }
                    });
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    Logger.d(TAG, "startLeScan onScanFailed errorCode:" + errorCode);
                }
            };
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    //解析蓝牙广播
                    mHandler.post(() -> {
                        try {
                            setDeviceData(device, rssi);
                        } catch (Exception e) {
                            Logger.d(TAG, "startLeScan onLeScan error:" + e.getMessage());
                        }
                    });
                }
            };
        }
    }

    public interface BluetoothScanCallback {
        void onScan(BDBleInfo bleInfo);

        void onSuccess(List<BDBleInfo> bleList);

        void onError();
    }

    /**
     * Expects a ScanSettings scan mode constant; it only affects the next BLE start.
     */
    public void setScanMode(int mode) {
        mScanMode = mode;
    }

    /**
     * 返回蓝牙扫描数据
     */
    public List<BDBleInfo> getBlueToothList() {
        return mBluetoothList;
    }

    /**
     * 添加列表
     */
    private void addList(BDBleInfo bleInfo) {
        if (PatchProxy.proxy(new Object[]{bleInfo}, this, changeQuickRedirect, false, "20d22f2c175d269fc654358826523903") != null) {
            return;
        }
        try {
            if (mBluetoothList == null) {
                return;
            }

            //todo 不应该为空
            if (bleInfo == null) {
                return;
            }

            // The duplicate check relies on BDBleInfo.equals; an entry equal to one already in the
            // list is dropped without any report.
            if (!mBluetoothList.contains(bleInfo)) {
                mBluetoothList.add(bleInfo);
            }
        } catch (Exception e) {
            Logger.d("addList error" + e.getMessage());
        }
    }

    /**
     * 蓝牙开关是否打开
     *
     * @return true--打开，false---未打开
     */
    public boolean blueToothIsEnabled() {
        // Reports false when the adapter call throws, so a caller treats an unknown state the same
        // as disabled.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1c912e483b9ffe3e1b2a6fb66014c83d");
        if (patchProxyResult != null) {
            return (Boolean) patchProxyResult.result;
        }
        try {
            return mBluetoothAdapter.isEnabled();
        } catch (Exception e) {
            Logger.d("blueToothIsEnabled error" + e.getMessage());

            return false;
        }
    }

    /**
     * 开始蓝牙扫描
     *
     * @param bleDuration  Ble扫描时长
     * @param blueDuration 经典蓝牙扫描时长
     */
    synchronized public void startScan(final BluetoothScanCallback callback, final long blueDuration, final long bleDuration, final Object cert) {
        // The caller's thread only clears the handler queue and posts; all checks and scanning
        // happen later on the worker. Example: bleDuration 3000, blueDuration 10000 starts BLE at
        // 0 ms, switches to discovery at 3000 ms and calls onSuccess at 13000 ms. With bleDuration
        // 0, BLE is skipped and the switch fires at once. With blueDuration 0, no discovery runs
        // and onSuccess fires at bleDuration.
        if (PatchProxy.proxy(new Object[]{callback, Long.valueOf(blueDuration), Long.valueOf(bleDuration), cert}, this, changeQuickRedirect, false, "7919f0982b9ffc78558da2e0b7c80fcc") != null) {
            return;
        }
        // Drops the timers of any earlier run, along with queued scan results, so they cannot stop
        // or report against this new run.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(() -> {
            if (PatchProxy.proxy(new Object[]{cert, callback, Long.valueOf(bleDuration), Long.valueOf(blueDuration)}, this, changeQuickRedirect, false, "88cc43b993d1c4327fb34daff59b17f5") != null) {
                return;
            }
            try {
                mBpeaCert = cert;
                // When in background or Bluetooth is off, onError is called and nothing else
                // changes except mBpeaCert; the previous callback and list stay as they were.
                if (BDLocationConfig.isBackground()) {
                    callback.onError();

                    return;
                }

                if (!mBluetoothAdapter.isEnabled()) {
                    Logger.d("\u672a\u5f00\u542f\u84dd\u7259");
                    callback.onError();

                    return;
                }

                // Stored only after both checks pass, so a rejected call never replaces an active
                // callback.
                mBluetoothCallback = callback;

                //清除历史数据
                if (mBluetoothList != null && mBluetoothList.size() > 0) {
                    mBluetoothList.clear();
                }

                //开启ble扫描
                if (bleDuration > 0) {
                    startBleScan(cert);
                }

                //预计蓝牙扫描开始
                mHandler.postDelayed(() -> {
                    if (PatchProxy.proxy(new Object[]{Long.valueOf(blueDuration), cert}, this, changeQuickRedirect, false, "55bb453ed8bc158aec4c5e3adc061287") != null) {
                        return;
                    }
                    //停止ble扫描
                    stopBleScan();

                    //注册广播
                    if (blueDuration > 0) {
                        registerScanReceiver(mContext);
                        mIsRegisterReceiver = true;
                        startBlueScan(cert);
                    }
                }, bleDuration);

                //蓝牙扫描结束回调
                mHandler.postDelayed(() -> {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5ec116c16a9ec45d85742f23a9531b6c") != null) {
                        return;
                    }
                    //停止蓝牙扫描
                    stopBlueScan();

                    // Copied to a local because stopScan on another thread may null the static
                    // field between the check and the call.
                    BluetoothScanCallback scanCallback = mBluetoothCallback;
                    if (scanCallback != null) {
                        scanCallback.onSuccess(mBluetoothList);
                    }
                }, blueDuration + bleDuration);
            } catch (Exception e) {
                Logger.d("startScan error" + e.getMessage());
                // Clears timers, scans and the shared callback before reporting the failure to the
                // callback given to this call.
                stopScan();
                callback.onError();
            }

        });

    }

    /**
     * 关闭蓝牙扫描
     */
    synchronized public void stopScan() {
        // Runs directly on the calling thread rather than through the handler. Clearing
        // mBluetoothCallback means an already running onSuccess step finds null and reports
        // nothing.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eb202a1acad69648040f1716b2e6d61b") != null) {
            return;
        }
        try {
            mHandler.removeCallbacksAndMessages(null);

            stopBlueScan();

            stopBleScan();

            mBluetoothCallback = null;

            // Unregisters only when startScan's phase switch registered the receiver, so calling
            // this before any discovery does not unregister an unknown receiver.
            if (mIsRegisterReceiver) {
                unRegisterScanReceiver(mContext);
                mIsRegisterReceiver = false;
            }
        } catch (Exception e) {
            Logger.d(TAG, "stopBlueScan error" + e.getMessage());
        }
    }

    /**
     * 开始Ble扫描
     */
    private void startBleScan(Object cert) {
        // The adapter and background checks are repeated here because the phase timers run later,
        // when those states may have changed.
        if (PatchProxy.proxy(new Object[]{cert}, this, changeQuickRedirect, false, "f21e46858304daea9bcd0658d08c3c43") != null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Logger.d("\u672a\u5f00\u542f\u84dd\u7259");

            return;
        }

        try {
            //已经退居二线就不扫了
            if (BDLocationConfig.isBackground()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(mScanMode).build();
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (mScanCallback != null) {
                    // Stops any scan already tied to this callback before starting again, so a
                    // repeated startScan does not register the same callback twice.
                    mBluetoothLeScanner.stopScan(mScanCallback);
                    Logger.d(TAG, "startLeScan bluetoothStartScan:");
                    BDLocationExtrasService.getBPEAManager().bluetoothStartScan(mBluetoothLeScanner, null, scanSettings, mScanCallback, cert);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //4.3以上
                if (mLeScanCallback != null) {
                    // Same stop-before-start step for the API 18 path.
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    BDLocationExtrasService.getBPEAManager().startLeScan(mBluetoothAdapter, mLeScanCallback, cert);
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "startBleCollect error" + e.getMessage());
        }
    }

    /**
     * 开启蓝牙扫描
     */
    private void startBlueScan(Object cert) {
        if (PatchProxy.proxy(new Object[]{cert}, this, changeQuickRedirect, false, "c225ddc5001ef14236bbe64311c2ce3a") != null) {
            return;
        }
        try {
            //已经退居二线就不扫了
            if (BDLocationConfig.isBackground()) {
                return;
            }

            if (!mBluetoothAdapter.isEnabled()) {
                Logger.d("\u672a\u5f00\u542f\u84dd\u7259");

                return;
            }

            // An ongoing discovery is cancelled first so that startDiscovery begins a fresh run.
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }

            BDLocationExtrasService.getBPEAManager().startDiscovery(mBluetoothAdapter, cert);
            Logger.d("BluetoothAdapterstartNormalBlueCollect");
        } catch (Exception e) {
            Logger.d("startBlueCollect error");

        }
    }

    /**
     * Stops whichever BLE API was started. On API 21+ both stop calls are made, and
     * mBluetoothLeScanner stays null until the first BLE start.
     */
    private void stopBleScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cd9c445d4b4e2fa14c303fef7c1aba2f") != null) {
            return;
        }
        try {
            Logger.d("BLE\u626b\u63cf\u7ed3\u675f------------------");
            if (mBluetoothLeScanner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mScanCallback != null) {
                mBluetoothLeScanner.stopScan(mScanCallback);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mLeScanCallback != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        } catch (Exception e) {
            Logger.d("stopBleScan error:" + e.getMessage());
        }
    }

    private void stopBlueScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e4a4f777d3961de7822d405d15a5b8be") != null) {
            return;
        }
        try {
            // Cancels only while discovery is running, so a call after discovery has ended does
            // nothing.
            if (mBluetoothAdapter.isDiscovering()) {
                Logger.d("Blue\u626b\u63cf\u7ed3\u675f------------------");
                mBluetoothAdapter.cancelDiscovery();
            }
        } catch (Exception e) {
            Logger.d("stopBlueScan error:" + e.getMessage());
        }
    }

    private void registerScanReceiver(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "cb6f05c3eccb90697a98a27dd478a03a") != null) {
            return;
        }
        if (context != null && mBluetoothReceiver != null) {
            // The flag keeps repeated phase switches from registering the same receiver twice.
            if (!mIsRegisterReceiver) {
                IntentFilter bluetoothIntentFilter = new IntentFilter();
                bluetoothIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                context.registerReceiver(mBluetoothReceiver, bluetoothIntentFilter);
                mIsRegisterReceiver = true;
            }
        }
    }

    private void unRegisterScanReceiver(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8224a0c38025e7fd007ce45eb4c26040") != null) {
            return;
        }
        if (mIsRegisterReceiver) {
            if (context != null && mBluetoothReceiver != null) {
                context.unregisterReceiver(mBluetoothReceiver);
            }

            // The flag is reset even when context or receiver is null, so later calls try no
            // second unregister.
            mIsRegisterReceiver = false;
        }
    }

    /**
     * A receiver registered without a handler is delivered on the main thread, so ACTION_FOUND
     * work is posted to mHandler to keep list changes on the worker thread.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // 发现设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Logger.d("BluetoothAdapter BluetoothAdapter.ACTION_FOUND");
                mHandler.post(() -> {
                    try {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Short.MIN_VALUE is stored as rssi when the broadcast carries no RSSI
                        // extra.
                        int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        setDeviceData(device, rssi);
                    } catch (Exception e) {
                    }


                });
                // 蓝牙搜索结束
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Only logged; the end of the classic phase is driven by the timer in startScan.
                Logger.d("BluetoothAdapter BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
            }

        }
    };

    /**
     * Shared by the API 18 BLE path and classic discovery. Neither supplies a ScanResult, so
     * rawData and the beacon fields are left unset.
     */
    private void setDeviceData(BluetoothDevice device, final int rssi) {
        if (PatchProxy.proxy(new Object[]{device, Integer.valueOf(rssi)}, this, changeQuickRedirect, false, "3f8740a35a36eeb711daf4797015026c") != null) {
            return;
        }
        if (device == null) {
            return;
        }

        BDBleInfo bleInfo = new BDBleInfo();
        String mac = BDLocationExtrasService.getBPEAManager().getAddress(device, mBpeaCert);
        String name = device.getName();
        if (name != null) {
            bleInfo.bleName = name;
        }
        bleInfo.bleMac = mac;
        bleInfo.rssi = rssi;
        bleInfo.timeStamp = System.currentTimeMillis();
        addList(bleInfo);

        BluetoothScanCallback scanCallback = mBluetoothCallback;
        if (scanCallback != null) {
            scanCallback.onScan(bleInfo);
        }
    }

    /**
     * Reads the manufacturer data under ID 0x004c when its first byte is 2 and it has at least 23
     * bytes. Bytes 2 to 17 become 32 hex digits, grouped 8-4-4-4-12 into beaconUuid. Bytes 18-19
     * and 20-21 become major and minor. Example: bytes 18 and 19 of 0x00 and 0x0A give major 10.
     */
    public static void optimizeBeaconData(BDBleInfo bleInfo, ScanResult result) {
        if (PatchProxy.proxy(new Object[]{bleInfo, result}, null, changeQuickRedirect, true, "aa922a267b5a74d556424a7d1defdcdf") != null) {
            return;
        }
        if (result != null && result.getScanRecord() != null) {
            bleInfo.rawData = BluetoothUtil.Bytes2HexString(result.getScanRecord().getBytes());
            Logger.i("optimizeBeaconData00" + bleInfo.rawData);
            byte[] manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData(0x004c);
            //iBeacon：类型字节为2，且至少23字节
            if (manufacturerSpecificData != null && manufacturerSpecificData.length >= 23 && manufacturerSpecificData[0] == 2) {
                byte[] idBytes = Arrays.copyOfRange(manufacturerSpecificData, 2, 18);
                String id = BluetoothUtil.Bytes2HexString(idBytes);
                if (!TextUtils.isEmpty(id)) {
                    String uuid = id.substring(0, 8) + "-" + id.substring(8, 12) + "-"
                            + id.substring(12, 16) + "-" + id.substring(16, 20) + "-"
                            + id.substring(20, 32);
                    int major = (BluetoothUtil.byteToInt(manufacturerSpecificData[18], manufacturerSpecificData[19]));
                    int minor = (BluetoothUtil.byteToInt(manufacturerSpecificData[20], manufacturerSpecificData[21]));

                    bleInfo.isBeacon = true;
                    bleInfo.major = major;
                    bleInfo.minor = minor;
                    bleInfo.beaconUuid = uuid;
                    Logger.i("optimizeBeaconData11 " + "uuid:" + uuid + "---major:" + major + "---minor:" + minor);
                }
            }
        }
    }

}
