/*
 * Gets a fix for a LocationOption and may upload it. getLocation checks init, cert, permission and
 * the location switch, in that order. It then starts the GPS collector on the locate worker, tries
 * cached(), and falls back to awaitFix(), which blocks the calling thread. The result gets a
 * geocoded address, becomes the SDK's last location, and is uploaded through ServerApi when every
 * upload switch allows it. requestLocation and getLocationAsync run the same path on the network
 * executor and report through a callback.
 */
package com.bytedance.bdlocation_impl.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.callback.BDLocationCallback;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.network.ServerApi;
import com.bytedance.bdlocation.service.BDLocationExtrasService;
import com.bytedance.bdlocation.thread.AppExecutors;
import com.bytedance.bdlocation.thread.ThreadLooperManager;
import com.bytedance.bdlocation_impl.collect.GpsCollector;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Gets fixes from the device's LocationManager and uploads them: a fix no older than the request's
 * max cache time is taken as it is, else one new fix is awaited for the request's timeout.
 */
public final class LocationUploadHelper {
    private static final String TAG = "LocationUploadHelper";
    /**
     * Used when the option's timeout is zero or negative.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    private LocationUploadHelper() {
    }

    public static BDLocation getLocation(LocationOption option) throws BDLocationException {
        // All checks run before any device access, so a failed check throws before the collector
        // starts.
        if (!BDLocationConfig.checkInit()) {
            throw new BDLocationException("BDLocation is not initialized", TAG, BDLocationException.ERROR_NOT_INIT);
        }
        // Only options marked as certified have their action and cert checked.
        if (option.isCert()) {
            LocationUtil.checkBpeaCertNull(option.getBpeaAction(), option.getBpeaCert());
        }
        if (!LocationUtil.needLocate()) {
            throw new BDLocationException("no location permission", TAG, BDLocationException.ERROR_NO_PERMISSION);
        }
        if (!LocationUtil.isLocationEnabled()) {
            throw new BDLocationException("location service is off", TAG, BDLocationException.ERROR_LOCATION_OFF);
        }
        Context context = BDLocationConfig.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The start time is stamped before locating, so it covers both the cache lookup and any
        // wait.
        option.setStartLocationTime(System.currentTimeMillis());
        // The collector is started on every call, before the cache lookup, on the locate worker's
        // looper.
        GpsCollector.getInstance().start(option, ThreadLooperManager.getLocateWorker());
        // With maxCacheTime 60000, a fix 30 s old is returned at once. A fix 90 s old gives null,
        // and a new fix is awaited.
        Location fix = cached(manager, option.getMaxCacheTime());
        if (fix == null) {
            fix = awaitFix(manager, option);
        }
        BDLocation location = new BDLocation(fix);
        // Geocoding runs inline. If it fails, the location is still returned, only without an
        // address.
        addAddress(context, location);
        // The fix is stored before the upload, so a later cached() call can reuse it even if the
        // upload fails.
        BDLocationConfig.setLastLocation(location);
        // All four conditions must hold: the request asks for upload, global and location upload
        // are on, and restricted mode is off. The upload's boolean result is not checked, so the
        // fix is returned either way.
        if (option.isUpload() && BDLocationConfig.isUpload() && BDLocationConfig.isUploadLocation()
                && !BDLocationConfig.isRestrictedModeOn()) {
            ServerApi.uploadLocation(option.getUploadSource(), option.getTriggerType(),
                    LocationUtil.bdLocationToLocationInfo(location, BDLocationConfig.isUploadGPS()), option.getBpeaCert());
        }
        return location;
    }

    /** The freshest fix that the SDK or a provider holds, if no older than maxCacheTime. */
    private static Location cached(LocationManager manager, long maxCacheTime) {
        // Picks the newest candidate first, then judges its age once at the end.
        Location best = null;
        BDLocation last = BDLocationConfig.getLastLocation();
        // Only enabled providers are asked, and the newest last-known fix among them is kept.
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        // The SDK's own last location wins ties (>=). It is copied into a plain Location carrying
        // only provider, position, accuracy and time.
        if (last != null && (best == null || last.getTime() >= best.getTime())) {
            best = new Location(last.getProvider());
            best.setLatitude(last.getLatitude());
            best.setLongitude(last.getLongitude());
            best.setAccuracy(last.getAccuracy());
            best.setTime(last.getTime());
        }
        // Age is measured against the wall clock. With maxCacheTime 0, only a fix stamped in the
        // same millisecond passes.
        return best != null && System.currentTimeMillis() - best.getTime() <= maxCacheTime ? best : null;
    }

    private static Location awaitFix(LocationManager manager, LocationOption option) throws BDLocationException {
        // GPS is used when enabled; otherwise the network provider is requested.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // The array lets the listener, running on the locate worker, hand the fix back. The
        // latch's countDown and await make that write visible to this thread.
        Location[] fix = new Location[1];
        CountDownLatch done = new CountDownLatch(1);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                fix[0] = location;
                done.countDown();
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        // For example, 0 or -1 becomes 10000 ms, and 3000 stays 3000.
        int timeout = option.getLocationTimeOutMs() > 0 ? option.getLocationTimeOutMs() : DEFAULT_TIMEOUT_MS;
        try {
            // The update is delivered on the locate worker while this thread waits on the latch.
            // So the calling thread must not be the locate worker, or the update could only arrive
            // after the wait ends.
            BDLocationExtrasService.getBPEAManager().requestSingleUpdate(manager, provider, listener,
                    ThreadLooperManager.getLocateWorker(), option.getBpeaCert());
            if (!done.await(timeout, TimeUnit.MILLISECONDS)) {
                throw new BDLocationException("no fix within " + timeout + " ms", TAG, BDLocationException.ERROR_TIMEOUT);
            }
            return fix[0];
        } catch (InterruptedException e) {
            // An interrupt during the wait is reported as ERROR_LOCATE_FAILED.
            throw new BDLocationException("interrupted", TAG, BDLocationException.ERROR_LOCATE_FAILED);
        } finally {
            // Runs on every exit (fix, timeout or interrupt), so a late update never reaches a
            // listener whose caller has already left.
            manager.removeUpdates(listener);
        }
    }

    private static void addAddress(Context context, BDLocation location) {
        try {
            if (Geocoder.isPresent()) {
                // The init config's locale sets the language of the address, and only the first
                // match is kept.
                List<Address> addresses = new Geocoder(context, BDLocationConfig.getInitConfig().locale)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.setAddress(addresses.get(0));
                }
            }
        } catch (Exception e) {
            // Any exception from the geocoder, including its IO failures, is logged and swallowed.
            Logger.e("geocoder failed", e);
        }
    }

    /** Gets a fix off the caller's thread and tells the callback, when there is one. */
    public static void requestLocation(LocationOption option, BDLocationCallback callback) {
        // Runs on the network executor because getLocation can block on the wait, the geocoder and
        // the upload.
        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                BDLocation location = getLocation(option);
                // With a null callback the request is fire-and-forget, and the fix is still stored
                // and uploaded. Only BDLocationException reaches onError.
                if (callback != null) {
                    callback.onLocationChanged(location);
                }
            } catch (BDLocationException e) {
                Logger.i(TAG, "location request of " + option.getUploadSource() + " failed: " + e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public static void getLocationAsync(String source, int triggerType, boolean upload, long maxCacheTime,
                                        long timeoutMs, BDLocationCallback callback, Object bpeaCert) {
        // Fills a fresh option from the arguments. The locate type comes from the global config,
        // and the long timeout is narrowed to int.
        LocationOption option = new LocationOption();
        option.setUploadSource(source);
        option.setTriggerType(triggerType);
        option.setUpload(upload);
        option.setMaxCacheTime(maxCacheTime);
        option.setLocationTimeOutMs((int) timeoutMs);
        option.setBpeaCert(bpeaCert);
        option.setLocateType(BDLocationConfig.getLocateType());
        requestLocation(option, callback);
    }
}
