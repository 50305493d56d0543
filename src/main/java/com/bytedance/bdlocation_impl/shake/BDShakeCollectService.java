/*
 * Collects shake-triggered location, Wi-Fi and Bluetooth data, sends it to the server, and keeps a
 * scan running only while the app is in the foreground. startShakeUpload checks the certificate
 * and then works on a network thread. If the last successful full upload was within the configured
 * interval, it sends a light refresh. Otherwise it fetches a location and sends a full upload. The
 * result reaches the caller's callback on the main thread. The certificate and action given to
 * startScanTask are stored, so the background callback registered in the constructor can stop the
 * scan when the app goes to the background and restart it with the same arguments when it returns.
 */
package com.bytedance.bdlocation_impl.shake;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.network.ServerApi;
import com.bytedance.bdlocation.network.model.LocationInfo;
import com.bytedance.bdlocation.network.model.PlaceInfo;
import com.bytedance.bdlocation.network.model.ShakeUploadInfo;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.bytedance.bdlocation.thread.AppExecutors;
import com.bytedance.bdlocation_impl.utils.LocationUploadHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * 上传管理器，负责gps、ble、wifi信息收集和上传
 */
public class BDShakeCollectService {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "UG_LOCATION_SHAKE";

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static BDShakeCollectService collectService;

    /**
     * Set when startScanTask runs in the foreground and cleared by stopScanTask; the background
     * callback acts only while it is true.
     */
    private boolean isStartScanTask = false;

    /**
     * Wall-clock time in ms of the last successful full upload. It starts at 0, so the first call
     * always does a full upload. Refreshes and failed uploads leave it unchanged.
     */
    private long mLastShakeUploadTime = 0;

    /**
     * Stored with mScanBpeaAction so the foreground callback can restart the scan with the
     * arguments of the last startScanTask call.
     */
    private Object scanBpeaCert = null;

    private String mScanBpeaAction = "";

    /**
     * The enabled checks for Wi-Fi and Bluetooth go through this instance, while the scan results
     * are read from static fields of BDShakeScanTask.
     */
    private BDShakeScanTask shakeScanTask = new BDShakeScanTask();

    public BDShakeCollectService() {
        // Runs once per instance, so the shared instance registers exactly one background
        // callback.
        registerBackgroundCallback();
    }

    public static BDShakeCollectService getInstance() {
        if (collectService == null) {
            synchronized (BDShakeCollectService.class) {
                if (collectService == null) {
                    collectService = new BDShakeCollectService();
                }
            }
        }
        return collectService;
    }

    /**
     * 收摇一摇信息接口
     *
     * @param bpeaCert     证书
     * @param busiName     摇一摇发起来源
     * @param callback     回调
     */
    public synchronized void startShakeUpload(final Object bpeaCert, final String busiName, final JSONObject extra, final ShakeUploadCallback callback) {
        Logger.d(BDShakeConfig.TAG, "BDShakeCollectService startShakeUpload");
        // Any exception thrown before the task is queued, from the certificate check or from the
        // executor, ends in the catch below and is reported as CERT_ERROR.
        try {
            // 校验证书
            if (null != bpeaCert) {
                BDLocationExtrasService.getBPEAManager().checkAndTranslateCert(bpeaCert, "startShakeUpload");
            }

            //在子线程中开启任务
            AppExecutors.getInstance().networkIO().execute(() -> {
                // Example with the default 60000 ms interval: after a full upload succeeds at time
                // T, a call at T+30000 takes the refresh path, and a call at T+60000 or later does
                // a full upload.
                if (System.currentTimeMillis() - mLastShakeUploadTime < BDShakeConfig.getShakeUploadInterval()) {
                    Logger.d(BDShakeConfig.TAG, "BDShakeCollectService refresh data");
                    executeShakeRefresh(busiName, extra, callback);
                } else {
                    try {
                        Logger.d(BDShakeConfig.TAG, "BDShakeCollectService upload data");
                        // 获取指定的定位数据
                        long maxCacheTime = BDShakeConfig.getGpsCacheTime() + 15000;
                        // The fixed token is used only when no certificate is given; otherwise the
                        // certificate's BPEA token becomes the upload source.
                        String token = "location_shake_upload";
                        if(null != bpeaCert) {
                            token = BDLocationExtrasService.getBPEAManager().getBpeaToken(bpeaCert);
                        }
                        // The request uses trigger type 1, upload enabled and a 10000 ms timeout.
                        // It accepts a cached fix up to the GPS cache time plus 15000 ms, for
                        // example 75000 ms with the default 60000.
                        LocationOption shakeLocationOption = getShakeUploadOption(
                                token, 1, true, 10000, maxCacheTime, bpeaCert, "startShakeUpload");
                        // Returns the location directly on this network thread, and the result may
                        // be null, which the log line and shakeUpload both handle.
                        BDLocation bdLocation = LocationUploadHelper.getLocation(shakeLocationOption);

                        Logger.d(BDShakeConfig.TAG, "BDShakeCollectService upload location:" + (bdLocation == null ? "" : bdLocation.toString()));

                        // 调用执行上传
                        executeShakeUpload(busiName, bdLocation, extra, callback);
                    } catch (BDLocationException e) {
                        // A failed location still leads to an upload without location, so
                        // busiName, extra and any Wi-Fi and Bluetooth data still reach the server.
                        e.printStackTrace();

                        Logger.d(BDShakeConfig.TAG, "BDShakeCollectService getLocation error");
                        executeShakeUpload(busiName, null, extra, callback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService uploadShakeInfo check cert error");

            shakeError(new BDLocationException("upload shake info check cert error", TAG, LocationUtil.CERT_ERROR), callback);
        }
    }

    /**
     * Builds the location request for a shake. Every field comes from the arguments except the
     * locate type, which comes from BDLocationConfig, and the Bluetooth scan, which is turned off.
     */
    private LocationOption getShakeUploadOption(String bpeaToken, int triggerType,
                                                boolean isUpload, int timeOut, long maxCacheTime, Object bpeaCert, String bpeaAction) {
        LocationOption locationOption = new LocationOption();
        //摇一摇触发的定位，来源为摇一摇
        locationOption.setUploadSource(bpeaToken);
        locationOption.setCert(true);
        //获取最大缓存时间
        locationOption.setMaxCacheTime(maxCacheTime);
        locationOption.setTriggerType(triggerType);
        locationOption.setLocateType(BDLocationConfig.getLocateType());
        locationOption.setUpload(isUpload);
        locationOption.setLocationTimeOutMs(timeOut);
        locationOption.setBpeaCert(bpeaCert);
        locationOption.setBpeaAction(bpeaAction);

        //摇一摇定位不扫描蓝牙
        locationOption.setScanBle(false);
        return locationOption;
    }

    /**
     * 仅刷新数据
     *
     * @param busiName           业务变量
     * @param shakeUploadCallback 上传回调
     */
    private void executeShakeRefresh(String busiName, JSONObject extra, ShakeUploadCallback shakeUploadCallback) {
        // The refresh path does not touch mLastShakeUploadTime, so the interval is always measured
        // from the last full upload.
        boolean shakeRefreshResult = refreshShake(busiName, extra);
        if (shakeRefreshResult) {
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService refreshShakeInfo success");

            shakeSuccess(shakeUploadCallback);
        } else {
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService refreshShakeInfo error");

            shakeError(new BDLocationException("refresh shake info error", TAG, "56"), shakeUploadCallback);
        }
    }

    /**
     * 执行真正的上传数据
     *
     * @param busiName           业务变量
     * @param bdLocation         定位信息
     * @param shakeUploadCallback 上传回调
     */
    public void executeShakeUpload(String busiName, BDLocation bdLocation, JSONObject extra, ShakeUploadCallback shakeUploadCallback) {
        boolean shakeUploadResult = shakeUpload(busiName, bdLocation, extra);
        if (shakeUploadResult) {
            // Only a successful full upload starts a new throttle window.
            mLastShakeUploadTime = System.currentTimeMillis();

            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService uploadShakeInfo success");

            shakeSuccess(shakeUploadCallback);
        } else {
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService uploadShakeInfo error");

            shakeError(new BDLocationException("upload shake info error", TAG, "56"), shakeUploadCallback);
        }
    }

    public void shakeSuccess(ShakeUploadCallback shakeUploadCallback) {
        // Posting to the main looper means callbacks always run on the main thread, whichever
        // thread finished the work.
        new Handler(Looper.getMainLooper()).post(() -> {
            shakeUploadCallback.onSuccess();
        });
    }

    public void shakeError(BDLocationException e, ShakeUploadCallback shakeUploadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            shakeUploadCallback.onError(e);
        });
    }

    /**
     * 正式上传服务器
     *
     * @param busiName   业务变量
     * @param bdLocation 定位信息
     * @return 是否上传成功
     */
    private boolean shakeUpload(String busiName, BDLocation bdLocation, JSONObject extra) {
        // Location fields are set only when bdLocation is not null. Wi-Fi and Bluetooth lists are
        // added only when both the config flag and the matching radio check allow it. Any
        // exception, including a failed conversion of extra, returns false, which the caller turns
        // into an error callback.
        try {
            ShakeUploadInfo shakeUploadInfo = new ShakeUploadInfo();
            shakeUploadInfo.busiName = busiName;
            if (bdLocation != null) {
                shakeUploadInfo.subdivisionId = getSubdivisionId(bdLocation);
                shakeUploadInfo.locationInfo = getGpsInfo(bdLocation);
            }
            if (BDShakeConfig.isShakeUploadWifi()) {
                shakeUploadInfo.wifiInfo = getWifiInfos();
            }
            if (BDShakeConfig.isShakeUploadBle()) {
                shakeUploadInfo.bleInfo = getBleInfos();
            }
            shakeUploadInfo.timeStamp = System.currentTimeMillis();
            if (null != extra) {
                // The org.json object is turned into a Gson JsonObject by parsing its string form.
                shakeUploadInfo.extra = new Gson().fromJson(extra.toString(), JsonObject.class);
            }
            // 请求服务器
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService try to upload");
            // The false argument marks a full upload; refreshShake passes true.
            return ServerApi.uploadShakeInfo(shakeUploadInfo, false, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService try to upload error:" + e);
            return false;
        }
    }


    /**
     * 刷新服务器数据，仅在时间短的情况下走
     *
     * @param busiName 业务变量
     * @return 是否上传成功
     */
    private boolean refreshShake(String busiName, JSONObject extra) {
        try {
            // The refresh payload carries only busiName, extra and the timestamp, with no
            // location, Wi-Fi or Bluetooth data.
            ShakeUploadInfo shakeUploadInfo = new ShakeUploadInfo();
            shakeUploadInfo.busiName = busiName;
            if (null != extra) {
                shakeUploadInfo.extra = new Gson().fromJson(extra.toString(), JsonObject.class);
            }
            shakeUploadInfo.timeStamp = System.currentTimeMillis();

            // 请求服务器
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService try to refreshShake");
            return ServerApi.uploadShakeInfo(shakeUploadInfo, true, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(BDShakeConfig.TAG, "BDShakeCollectService try to refreshShake error:" + e);
            return false;
        }
    }


    /**
     * 获取蓝牙列表信息
     */
    private JsonArray getBleInfos() {
        // Returns the list last stored by the scan task when Bluetooth is on; null leaves bleInfo
        // unset in the payload.
        if (shakeScanTask.isBlueToothEnabled()) {
            return BDShakeScanTask.mBleInfos;
        }
        return null;
    }

    /**
     * 获取wifi信息
     */
    private JsonArray getWifiInfos() {
        if (shakeScanTask.isWifiEnabled()) {
            return BDShakeScanTask.mWifiInfos;
        }
        return null;
    }

    /**
     * 获取细分地区id
     *
     * @param bdLocation 定位信息
     */
    private long getSubdivisionId(BDLocation bdLocation) {
        if (bdLocation == null) {
            return 0L;
        }
        // Takes the geoNameID of the first subdivision; a null or empty subdivisions array, or a
        // missing location result, gives 0.
        if (bdLocation.getLocationResult() != null) {
            PlaceInfo[] placeInfos = bdLocation.getLocationResult().subdivisions;
            long subdivisionId = 0L;
            if (placeInfos != null && placeInfos.length > 0) {
                subdivisionId = placeInfos[0].geoNameID;
            }
            return subdivisionId;
        }
        return 0L;
    }

    /**
     * 获取定位信息
     *
     * @param bdLocation 定位信息
     */
    private LocationInfo getGpsInfo(BDLocation bdLocation) {
        // Whether raw GPS fields are included is decided by BDLocationConfig.isUploadGPS.
        return LocationUtil.bdLocationToLocationInfo(bdLocation, BDLocationConfig.isUploadGPS());
    }

    /**
     * 启动摇一摇的扫描任务
     */
    public synchronized boolean startScanTask(Object bpeaCert, String action) {
        // In the background it returns false without changing the stored flag, certificate or
        // action.
        if (BDLocationConfig.isBackground()) {
            return false;
        }
        // The certificate and action are stored before the scan starts, so the foreground callback
        // can restart it even if this first start returns false.
        isStartScanTask = true;
        scanBpeaCert = bpeaCert;
        mScanBpeaAction = action;
        return shakeScanTask.startScan(bpeaCert, action);
    }

    /**
     * 停止摇一摇的扫描任务
     */
    public synchronized void stopScanTask() {
        // Clearing the flag makes the background callback ignore later foreground and background
        // changes.
        isStartScanTask = false;
        shakeScanTask.stopScan();
    }

    public void setUploadSource(String source) {
        shakeScanTask.setUploadSource(source);
    }

    private void registerBackgroundCallback() {
        try {
            // The callback acts only while a scan is requested: it stops the scan when the app
            // goes to the background and restarts it with the saved certificate and action when
            // the app returns.
            BDLocationConfig.getAppBackgroundProvider().addCallback((isBackground) -> {
                if (!isStartScanTask) {
                    return;
                }
                if (isBackground) {
                    Logger.i("enter background");
                    shakeScanTask.stopScan();
                } else {
                    Logger.i("enter foreground");
                    shakeScanTask.startScan(scanBpeaCert, mScanBpeaAction);
                }
            });
        } catch (Exception e) {
            // If registration fails, the service still works, but the scan is no longer paused and
            // resumed when the app changes between background and foreground.
            Logger.e("", e);
        }
    }
}
