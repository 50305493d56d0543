/*
 * Takes one location fix from the platform's passive provider, converts its coordinates to GCJ-02
 * and stores them in the shared GPS cache entity held by BDLocationConfig. start() stores the
 * request's LocationOption, asks for a single update and arms a timeout on a handler bound to the
 * caller's looper. When a fix arrives, GpsLocationListener cancels that timeout and passes the fix
 * through convertLocation and cacheLocation. If no fix arrives first, GpsTimeoutTask calls stop()
 * to remove the listener. All of this runs on the looper passed to start().
 */
package com.bytedance.bdlocation_impl.collect;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDPoint;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.entity.GPSCacheEntity;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * @subject GPS数据收集
 */
public class GpsCollector {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created lazily by getInstance(), so every caller shares one listener, handler and timeout
     * task.
     */
    private static GpsCollector instance;
    private Context context;
    private LocationManager locationManager;
    private GpsLocationListener locationListener;
    private Handler handler;
    /**
     * Built once and reused across start() calls, so the listener can cancel the pending timeout
     * by this same reference.
     */
    private GpsTimeoutTask timeoutTask;
    /**
     * The option from the latest start(); its start time decides whether a fix may overwrite the
     * cache.
     */
    private LocationOption locationOption;

    public static GpsCollector getInstance() {
        // When PatchProxy returns a result, that object is returned in place of the normal lookup
        // below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e789eda4259f2c6063baf4702735a907");
        if (proxy != null) {
            return (GpsCollector) proxy.result;
        }
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two collectors.
        if (instance == null) {
            synchronized (GpsCollector.class) {
                if (instance == null) {
                    instance = new GpsCollector();
                }
            }
        }
        return instance;
    }

    public GpsCollector() {
        this.context = BDLocationConfig.getContext();
        // Without a context the listener and manager stay null, and start() later returns at its
        // context check, so no request is ever made.
        if (this.context == null) {
            Logger.i("mContext is null");
            return;
        }
        this.locationListener = new GpsLocationListener();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(LocationOption locationOption, Looper looper) {
        if (PatchProxy.proxy(new Object[]{locationOption, looper}, this, changeQuickRedirect, false, "288dcc594726c10a6680e24ad6447a85") != null) {
            return;
        }
        // A null looper is rejected here because both the Handler and the single-update request
        // need it.
        if (this.context == null || locationOption == null || looper == null) {
            Logger.i("GpsCollect: params is null");
            return;
        }
        if (!BDLocationConfig.isGpsCollect()) {
            Logger.i("GpsCollect: is not enabled");
            return;
        }
        // The option and handler are stored before the permission check, so they are replaced even
        // when collection is refused below.
        this.locationOption = locationOption;
        this.handler = new Handler(looper);
        // LocationUtil.allowUseLocation returns the string "1" when use is allowed; any other
        // value stops collection here.
        if (!"1".equals(LocationUtil.allowUseLocation(true))) {
            Logger.i("GpsCollect: don't have location permission,disable location collection");
            return;
        }
        try {
            if (this.timeoutTask == null) {
                this.timeoutTask = new GpsTimeoutTask();
            }
            // The manager is looked up again in case the constructor got null from
            // getSystemService.
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            }
            Logger.i("GpsCollect: started location collect.");
            // The passive provider only delivers fixes that other requests on the device produce.
            // Being a single update, the listener gets at most one onLocationChanged for this
            // request.
            BDLocationExtrasService.getBPEAManager().requestSingleUpdate(this.locationManager, LocationManager.PASSIVE_PROVIDER, this.locationListener, looper, locationOption.getBpeaCert());
            // The timeout is posted after the request, so if requestSingleUpdate throws, no
            // timeout is left pending.
            this.handler.postDelayed(this.timeoutTask, BDLocationConfig.getGpsCollectTimeout());
        } catch (Exception e) {
            Logger.e("GpsCollect: start error", e);
        }
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "92354c45c16b41e6c6e44699ae71420a") != null) {
            return;
        }
        try {
            // Updates are removed only while LocationUtil.needLocate() is true; otherwise the
            // request stays registered.
            if (this.locationManager != null && this.locationListener != null && LocationUtil.needLocate()) {
                Logger.i("GpsCollect: removeUpdates");
                this.locationManager.removeUpdates(this.locationListener);
            }
        } catch (Exception e) {
            Logger.i("stop gps collect error:" + e.toString());
        }
    }

    private void convertLocation(Location location) {
        if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, "92440bf9110d3a378ebba1daeb0d05e8") != null) {
            return;
        }
        if (location != null) {
            // The provider name travels with the point into the conversion and stays on the
            // Location that is cached.
            BDPoint gcj02Point = LocationUtil.convertGCJ02(new BDPoint(location.getLatitude(), location.getLongitude(), location.getProvider()));
            if (gcj02Point != null) {
                // The incoming Location is changed in place, so cacheLocation reads the converted
                // coordinates. When conversion returns null, nothing is cached.
                location.setLatitude(gcj02Point.getLatitude());
                location.setLongitude(gcj02Point.getLongitude());
                cacheLocation(location);
            }
        }
    }

    private void cacheLocation(Location location) {
        if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, "b26c54a35f37d413ff63c2fe0d24da8a") != null) {
            return;
        }
        if (location == null || this.locationOption == null) {
            Logger.i("GpsCollect: setGpsCacheEntity error");
            return;
        }
        // One cache entity is kept per request start time. If none exists, a new one is stamped
        // with this option's start time. If one exists with another timestamp, this fix is
        // dropped: a cache stamped 1000 with an option start time of 2000 returns at the check
        // below with nothing written.
        GPSCacheEntity gPSCacheEntity = BDLocationConfig.getGPSCacheEntity();
        if (gPSCacheEntity == null) {
            gPSCacheEntity = new GPSCacheEntity();
            gPSCacheEntity.timestamp = this.locationOption.getStartLocationTime();
        } else {
            if (this.locationOption.getStartLocationTime() != gPSCacheEntity.timestamp) {
                return;
            }
        }
        gPSCacheEntity.latitude = location.getLatitude();
        gPSCacheEntity.longitude = location.getLongitude();
        gPSCacheEntity.accuracy = location.getAccuracy();
        // The label is set by hand because convertLocation has already turned the coordinates into
        // GCJ-02.
        gPSCacheEntity.coordinateSystem = "gcj02";
        gPSCacheEntity.provider = location.getProvider();
        gPSCacheEntity.speed = location.getSpeed();
        gPSCacheEntity.orientation = location.getBearing();
        Logger.i("ByteLocation setGpsCacheEntity--startLocationTime：" + this.locationOption.getStartLocationTime());
        BDLocationConfig.setGPSCacheEntity(gPSCacheEntity);
    }

    /**
     * Runs on the looper given to start(). Only onLocationChanged does work; the other callbacks
     * just log.
     */
    private class GpsLocationListener implements LocationListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public GpsLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, "d067feb246e6578246b99d3947ac7496") != null) {
                return;
            }
            // The timeout is cancelled before the null check, so a null fix also ends the wait
            // without calling stop().
            GpsCollector.this.handler.removeCallbacks(GpsCollector.this.timeoutTask);
            if (location == null) {
                Logger.e("GpsCollect: receive onLocationChanged from system, but location == null, ignore.");
                return;
            }
            Logger.i("GpsCollect: receive onLocationChanged from system.");
            GpsCollector.this.convertLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (PatchProxy.proxy(new Object[]{provider, new Integer(status), extras}, this, changeQuickRedirect, false, "27efca260cc0fb76c8222beb84e92eb1") != null) {
                return;
            }
            Logger.i("GpsCollect: onStatusChanged, provider:" + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (PatchProxy.proxy(new Object[]{provider}, this, changeQuickRedirect, false, "41194b8e83242ad076353ea6ab6b29e0") != null) {
                return;
            }
            Logger.i("GpsCollect: onProviderEnabled, provider:" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (PatchProxy.proxy(new Object[]{provider}, this, changeQuickRedirect, false, "579ba5d0f3918126f9377de040119c2b") != null) {
                return;
            }
            Logger.i("GpsCollect: onProviderDisabled, provider:" + provider);
        }
    }

    /**
     * Posted by start() with the configured collect timeout. If it runs, no fix arrived in time,
     * and it withdraws the pending request.
     */
    private class GpsTimeoutTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public GpsTimeoutTask() {
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "252181977317706ac9ddf0e91cb4e948") != null) {
                return;
            }
            Logger.i("GpsCollect: started location collect timeout");
            GpsCollector.this.stop();
        }
    }
}
