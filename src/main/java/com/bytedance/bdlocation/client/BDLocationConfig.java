/*
 * Keeps the location SDK's process-wide state in static volatile fields, so any thread reads the
 * latest value without locking. init stores the app's LocationInitConfig, clears the last fix and
 * the GPS cache, and hooks the background tracker on the application. applySettings lays the
 * remote settings over the defaults or earlier values. Readers of the init config copy the field
 * into a local first, so one call sees a single config even if init runs meanwhile, and they
 * return null, false or 0 before init.
 */
package com.bytedance.bdlocation.client;

import android.app.Application;
import android.content.Context;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.callback.BDRestrictedMode;
import com.bytedance.bdlocation.entity.GPSCacheEntity;
import com.bytedance.bdlocation.event.IEventManager;
import com.bytedance.bdlocation.init.LocationInitConfig;

import org.json.JSONObject;

/**
 * The location SDK's state: the init config, the remote settings and what the SDK keeps (the last
 * fix, the passive GPS cache). Settings keys: upload, upload_gps, upload_location, upload_wifi,
 * polling_upload, gps_collect, wifi_list_monitor (booleans), upload_interval_ms,
 * network_change_upload_interval_ms, gps_collect_timeout_ms (numbers).
 */
public final class BDLocationConfig {
    private static volatile LocationInitConfig config;
    /**
     * One tracker for the process, created eagerly so isBackground answers false even before init.
     */
    private static final AppBackgroundProvider backgroundProvider = new AppBackgroundProvider();
    private static volatile boolean upload = true;
    private static volatile boolean uploadGps = true;
    private static volatile boolean uploadLocation = true;
    private static volatile boolean uploadWifi = true;
    private static volatile boolean pollingUpload;
    private static volatile boolean gpsCollect = true;
    private static volatile boolean wifiListMonitor;
    /**
     * Defaults are 600000 ms (10 minutes) between polling uploads, 60000 ms after a network change
     * and 30000 ms for a GPS collection.
     */
    private static volatile long uploadInterval = 10 * 60 * 1000L;
    private static volatile long networkChangeUploadInterval = 60 * 1000L;
    private static volatile long gpsCollectTimeout = 30 * 1000L;
    private static volatile boolean enableScanBle = true;
    private static volatile GPSCacheEntity gpsCacheEntity;
    private static volatile BDLocation lastLocation;

    private BDLocationConfig() {
    }

    public static synchronized void init(LocationInitConfig initConfig) {
        // The tracker is registered only on the first init or when the context changes. A re-init
        // with the same application therefore does not register it twice, which would count each
        // activity start and stop double. The cast holds because the Builder stores the
        // application context.
        if (config == null || config.context != initConfig.context) {
            backgroundProvider.reset();
            ((Application) initConfig.context).registerActivityLifecycleCallbacks(backgroundProvider);
        }
        config = initConfig;
        // A new config starts without a last fix or GPS cache, so nothing cached under an earlier
        // init is served.
        lastLocation = null;
        gpsCacheEntity = null;
    }

    public static void applySettings(JSONObject s) {
        if (s == null) {
            return;
        }
        // Each key falls back to the current value, so {"upload_gps": false} changes only
        // uploadGps and settings accumulate across calls.
        upload = s.optBoolean("upload", upload);
        uploadGps = s.optBoolean("upload_gps", uploadGps);
        uploadLocation = s.optBoolean("upload_location", uploadLocation);
        uploadWifi = s.optBoolean("upload_wifi", uploadWifi);
        pollingUpload = s.optBoolean("polling_upload", pollingUpload);
        gpsCollect = s.optBoolean("gps_collect", gpsCollect);
        wifiListMonitor = s.optBoolean("wifi_list_monitor", wifiListMonitor);
        uploadInterval = s.optLong("upload_interval_ms", uploadInterval);
        networkChangeUploadInterval = s.optLong("network_change_upload_interval_ms", networkChangeUploadInterval);
        gpsCollectTimeout = s.optLong("gps_collect_timeout_ms", gpsCollectTimeout);
    }

    public static boolean checkInit() {
        return config != null;
    }

    public static Context getContext() {
        LocationInitConfig c = config;
        return c == null ? null : c.context;
    }

    public static String getBaseUrl() {
        // Unlike the other readers this needs init; before it, config is null and the call throws
        // NullPointerException.
        return config.baseUrl;
    }

    public static LocationInitConfig getInitConfig() {
        return config;
    }

    public static IEventManager getEventManager() {
        LocationInitConfig c = config;
        return c == null ? null : c.eventManager;
    }

    public static boolean isPrivacyConfirmed() {
        LocationInitConfig c = config;
        return c != null && c.privacyConfirmed;
    }

    public static boolean isRestrictedModeOn() {
        LocationInitConfig c = config;
        // The app's callback is asked on every call, so a change on the app side takes effect at
        // once; with no callback, restricted mode is never on.
        return c != null && c.restrictedMode != null
                && c.restrictedMode.getRestrictedMode() == BDRestrictedMode.RESTRICTED_MODE_ON;
    }

    public static int getLocateType() {
        LocationInitConfig c = config;
        return c == null ? 0 : c.locateType;
    }

    /** The app's certificate of that name; null when the app has none. */
    public static Object getBpeaCert(String name) {
        LocationInitConfig c = config;
        return c == null || c.bpeaCerts == null ? null : c.bpeaCerts.get(name);
    }

    public static AppBackgroundProvider getAppBackgroundProvider() {
        return backgroundProvider;
    }

    public static boolean isBackground() {
        return backgroundProvider.isBackground();
    }

    public static boolean isUpload() {
        return upload;
    }

    public static boolean isUploadGPS() {
        return uploadGps;
    }

    public static boolean isUploadLocation() {
        return uploadLocation;
    }

    public static boolean isUploadWIFI() {
        return uploadWifi;
    }

    public static boolean isPollingUpload() {
        return pollingUpload;
    }

    public static boolean isGpsCollect() {
        return gpsCollect;
    }

    public static boolean isOpenWifiListMonitor() {
        return wifiListMonitor;
    }

    public static long getUploadInterval() {
        return uploadInterval;
    }

    public static long getNetworkStatusChangeUploadInterval() {
        return networkChangeUploadInterval;
    }

    public static long getGpsCollectTimeout() {
        return gpsCollectTimeout;
    }

    /** Off while the shake scan holds the Bluetooth radio. */
    public static void setEnableScanBle(boolean enable) {
        enableScanBle = enable;
    }

    public static GPSCacheEntity getGPSCacheEntity() {
        return gpsCacheEntity;
    }

    public static void setGPSCacheEntity(GPSCacheEntity entity) {
        gpsCacheEntity = entity;
    }

    public static BDLocation getLastLocation() {
        return lastLocation;
    }

    public static void setLastLocation(BDLocation location) {
        lastLocation = location;
    }
}
