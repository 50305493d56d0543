/*
 * Holds the shake feature's settings in static fields and offers static entry points that check
 * SDK initialization before handing work to the BDShakeCollectService singleton. Each numeric
 * setter ignores values below its floor, so a stored value never drops under it. setShakeParams
 * applies a JSON object through those setters, using defaults for missing keys. startScanTask
 * applies the parameters carried by the certificate check result before starting the scan, so the
 * new values are in place when scanning begins.
 */
package com.bytedance.bdlocation_impl.shake;

import android.text.TextUtils;

import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.entity.bpea.BPEACertCheckResult;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.meituan.robust.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * 摇一摇常量配置
 */
public class BDShakeConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "BDShakeTask";

    public static final String SHAKE_UPLOAD_SOURCE = "BDShake";

    public static final String startScanAction = "startScanTask";

    /**
     * Initial values in ms for the time fields and in entries for the counts; setShakeParams and
     * the setters can replace them.
     */
    private static long sBleScanInterval = 20000L;
    private static long sWifiScanInterval = 30000L;
    private static long sBleScanTime = 2000L;
    private static long sClassicScanTime = 2000L;
    private static int sBleUploadNum = 50;
    private static int sWifiUploadNum = 30;

    //默认上传wifi
    private static boolean sShakeUploadWifi = true;
    //默认上传ble
    private static boolean sShakeUploadBle = true;

    /**
     * The collect service adds 15000 ms to this when it sets the maximum age of a cached location.
     */
    private static long sGpsCacheTime = 60000L;
    private static boolean isStartLocationTask = true;

    private static long sGetLocationInterval = 60000L;

    /**
     * Within this many ms of a successful full upload, a new shake request only sends a refresh.
     */
    private static long sShakeUploadInterval = 60000L;

    /**
     * Initial value of 1800000 ms, which is 30 minutes.
     */
    private static long sScanTimeoutMS = 1800000L;

    /**
     * Cache for getTestUserId; it stays empty until the first call.
     */
    private static String userId = "";

    /**
     * 摇一摇上传信息入口方法
     *
     * @param busiName 外部业务定制字段
     * @param callback 上传完成后的回调
     */
    public static void startShakeUpload(Object bpeaCert, String busiName, JSONObject extra, ShakeUploadCallback callback) {
        // When the SDK is not initialized, the method returns and the callback is never called.
        if (!BDLocationConfig.checkInit()) {
            Logger.i("startShakeUpload Must be called after BDLocation initialization!");
            return;
        }
        try {
            // Only errors from this null check reach the catch, because the service catches its
            // own exceptions. Such errors reach the callback at once on the caller's thread, not
            // through the main-thread post the service uses.
            LocationUtil.checkBpeaCertNull("startShakeUpload", bpeaCert);
            BDShakeCollectService.getInstance().startShakeUpload(bpeaCert, busiName, extra, callback);
        } catch (BDLocationException e) {
            callback.onError(e);
        }
    }

    /**
     * 设置摇一摇相关参数
     */
    public static void setShakeParams(JSONObject data) {
        // Null data changes nothing. A missing key falls back to the optInt default. For example,
        // a missing ble_scan_interval gives 2000, which meets the 2000 floor, so the stored
        // interval becomes 2000 rather than keeping 20000.
        if (data != null) {
            Logger.i("shake obj:" + data.toString());
            setBleScanInterval(data.optInt("ble_scan_interval", 2 * 1000));
            setWifiScanInterval(data.optInt("wifi_scan_interval", 10 * 1000));
            setBleScanTime(data.optInt("ble_scan_time", 2 * 1000));
            setClassicScanTime(data.optInt("classic_scan_time", 2 * 1000));
            setBleUploadNum(data.optInt("ble_upload_num", 50));
            setShakeUploadWifi(data.optBoolean("shake_upload_wifi", true));
            setShakeUploadBle(data.optBoolean("shake_upload_ble", true));
            setStartLocationTask(data.optBoolean("start_location_task", true));
            setLocationInterval(data.optInt("location_interval", 60 * 1000));
            setGpsCacheTime(data.optInt("gps_cache_time", 60 * 1000));
            setScanTimeoutMS(data.optInt("scan_timeout_ms", 1800000));
        }
    }

    /**
     * 启动摇一摇信息扫描
     */
    public static void startScanTask(Object bpeaCert) {
        if (!BDLocationConfig.checkInit()) {
            Logger.i("startShakeUpload Must be called after BDLocation initialization!");
            return;
        }
        // Returns quietly in the background; the service's startScanTask checks this again.
        if (BDLocationConfig.isBackground()) {
            return;
        }
        try {
            // 搜集摇一摇信息
            BDShakeCollectService.getInstance().setUploadSource(SHAKE_UPLOAD_SOURCE);
            LocationUtil.checkBpeaCertNull(startScanAction, bpeaCert);
            if (null != bpeaCert) {
                // Parameters from the certificate check are applied before the scan starts.
                BPEACertCheckResult result = BDLocationExtrasService.getBPEAManager().checkAndTranslateCert(bpeaCert, startScanAction);
                if (result != null) {
                    JSONObject data = result.getParams();
                    BDShakeConfig.setShakeParams(data);
                }
                BDShakeCollectService.getInstance().setUploadSource(BDLocationExtrasService.getBPEAManager().getBpeaToken(bpeaCert));
            }

            boolean result = BDShakeCollectService.getInstance().startScanTask(bpeaCert, startScanAction);
            Logger.d("ShakeTaskScan result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("BDLocation" + e.getMessage());
        }

    }

    /**
     * 停止摇一摇信息扫描
     */
    public static void stopScanTask() {
        if (!BDLocationConfig.checkInit()) {
            Logger.i("startShakeUpload Must be called after BDLocation initialization!");
            return;
        }
        BDShakeCollectService.getInstance().stopScanTask();
    }

    public static long getBleScanInterval() {
        return sBleScanInterval;
    }

    public static void setBleScanInterval(long scanInterval) {
        // Values under 2000 ms are ignored; for example, 1500 leaves the current value in place.
        if (scanInterval < 2L * 1000) {
            return;
        }
        sBleScanInterval = scanInterval;
    }

    public static long getWifiScanInterval() {
        return sWifiScanInterval;
    }

    public static void setWifiScanInterval(long scanInterval) {
        if (scanInterval < 10L * 1000) {
            return;
        }
        sWifiScanInterval = scanInterval;
    }

    public static long getBleScanTime() {
        return sBleScanTime;
    }

    public static void setBleScanTime(long scanTime) {
        if (scanTime < 2L * 1000) {
            return;
        }
        sBleScanTime = scanTime;
    }

    public static long getClassicScanTime() {
        return sClassicScanTime;
    }

    public static void setClassicScanTime(long scanTime) {
        if (scanTime < 2L * 1000) {
            return;
        }
        sClassicScanTime = scanTime;
    }

    public static int getBleUploadNum() {
        return sBleUploadNum;
    }

    /**
     * The floor is 10 entries; for example, 5 is ignored and the limit keeps its current value.
     */
    public static void setBleUploadNum(int uploadInfoLimit) {
        if (uploadInfoLimit < 10) {
            return;
        }
        sBleUploadNum = uploadInfoLimit;
    }

    public static int getWifiUploadNum() {
        return sWifiUploadNum;
    }

    public static void setWifiUploadNum(int uploadInfoLimit) {
        if (uploadInfoLimit < 10) {
            return;
        }
        sWifiUploadNum = uploadInfoLimit;
    }

    public static boolean isShakeUploadWifi() {
        return sShakeUploadWifi;
    }

    public static void setShakeUploadWifi(boolean shakeUploadWifi) {
        sShakeUploadWifi = shakeUploadWifi;
    }

    public static boolean isShakeUploadBle() {
        return sShakeUploadBle;
    }


    public static void setShakeUploadBle(boolean shakeUploadBle) {
        sShakeUploadBle = shakeUploadBle;
    }

    public static long getScanTimeoutMS() {
        return sScanTimeoutMS;
    }

    /**
     * 设置未调用扫描任务超时时间
     */
    public static void setScanTimeoutMS(long scanTimeoutMS) {
        //十分钟最小不能小于10分钟
        if (scanTimeoutMS < 10 * 60 * 1000) {
            return;
        }
        sScanTimeoutMS = scanTimeoutMS;
    }

    public static String getTestUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        // Uses the digits after the seventh of the current time in ms; a 13-digit value leaves its
        // last six digits. The result is cached, so later calls return the same ID.
        userId = String.valueOf(System.currentTimeMillis()).substring(7);
        return userId;
    }

    public static long getGpsCacheTime() {
        return sGpsCacheTime;
    }

    /**
     * 设置gps定位缓存时间
     */
    public static void setGpsCacheTime(long gpsCacheTime) {
        // For example, 30000 is below the 60000 floor and is ignored, so the cache time keeps its
        // current value.
        if (gpsCacheTime < 60 * 1000) {
            return;
        }
        sGpsCacheTime = gpsCacheTime;
    }

    public static long getLocationInterval() {
        return sGetLocationInterval;
    }

    /**
     * 设置请求定位的最小缓存时间间隔
     */
    public static void setLocationInterval(long locationInterval) {
        if (locationInterval < 60 * 1000) {
            return;
        }
        sGetLocationInterval = locationInterval;
    }

    public static long getShakeUploadInterval() {
        return sShakeUploadInterval;
    }

    public static void setShakeUploadInterval(long shakeUploadInterval) {
        // The floor equals the initial value of 60000, so this setter can only keep or raise the
        // interval.
        if (shakeUploadInterval < 60 * 1000) {
            return;
        }
        sShakeUploadInterval = shakeUploadInterval;
    }

    public static boolean isStartLocationTask() {
        return isStartLocationTask;
    }

    /**
     * 设置是否启动定位任务
     */
    public static void setStartLocationTask(boolean isStartLocationTask) {
        BDShakeConfig.isStartLocationTask = isStartLocationTask;
    }

}
