/*
 * Gathers the location SDK's static checks and helpers, all reading the global state in
 * BDLocationConfig. They cover whether permission, privacy consent and restricted mode allow
 * locating, whether the system location switch is on, conversion of a WGS-84 point to GCJ-02, the
 * certificate rule for sensitive actions, and the mapping of a BDLocation into the upload model
 * LocationInfo. Nothing here keeps state of its own.
 */
package com.bytedance.bdlocation;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDPoint;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.network.ServerApi;
import com.bytedance.bdlocation.network.model.LocationInfo;
import com.bytedance.bdlocation.permission.PermissionManager;

/** The location SDK's rules on when it may locate, and its conversions. */
public final class LocationUtil {
    public static final String CERT_ERROR = "58";

    private LocationUtil() {
    }

    /** "1" when the app holds a location permission and, if asked, the user agreed to the privacy terms. */
    public static String allowUseLocation(boolean checkPrivacy) {
        // Either fine or coarse permission counts. With checkPrivacy false, consent is ignored;
        // before init isPrivacyConfirmed is false, so a true flag then gives "0".
        boolean allowed = hasLocationPermission() && (!checkPrivacy || BDLocationConfig.isPrivacyConfirmed());
        return allowed ? "1" : "0";
    }

    private static boolean hasLocationPermission() {
        return PermissionManager.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Locating is allowed: a location permission, outside restricted mode. */
    public static boolean needLocate() {
        // Unlike allowUseLocation, this never looks at privacy consent.
        return !BDLocationConfig.isRestrictedModeOn() && hasLocationPermission();
    }

    public static boolean isLocationEnabled() {
        Context context = BDLocationConfig.getContext();
        // Before init there is no context, and the answer is false.
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Android 9 the system's single location switch is read; before that, location counts
        // as on when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** WGS-84 to GCJ-02 through the AMap converter; null when it fails. */
    public static BDPoint convertGCJ02(BDPoint point) {
        try {
            CoordinateConverter converter = new CoordinateConverter(BDLocationConfig.getContext());
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new DPoint(point.getLatitude(), point.getLongitude()));
            // Any exception from the converter is logged and yields null, so callers must check
            // the result.
            DPoint out = converter.convert();
            // The input point's provider is carried over to the converted point.
            return new BDPoint(out.getLatitude(), out.getLongitude(), point.getProvider());
        } catch (Exception e) {
            Logger.e("convertGCJ02 failed", e);
            return null;
        }
    }

    public static void uploadDeviceStatus(String source, int locationStatusCode) {
        ServerApi.uploadDeviceStatus(source, locationStatusCode);
    }

    /** An app that set certificates must name one for each sensitive action. */
    public static void checkBpeaCertNull(String action, Object cert) throws BDLocationException {
        // Throws only when all three hold: no certificate, the SDK is initialised, and the app
        // configured a certificate map. Before init, or without a map, a null cert passes.
        if (cert == null && BDLocationConfig.checkInit() && BDLocationConfig.getInitConfig().bpeaCerts != null) {
            throw new BDLocationException("no certificate for " + action, "LocationUtil", CERT_ERROR);
        }
    }

    public static LocationInfo bdLocationToLocationInfo(BDLocation location, boolean uploadGps) {
        LocationInfo info = new LocationInfo();
        // Without uploadGps the coordinates, accuracy and coordinate system are left unset, while
        // provider, country, city and time are always copied.
        if (uploadGps) {
            info.latitude = location.getLatitude();
            info.longitude = location.getLongitude();
            info.accuracy = location.getAccuracy();
            info.coordinateSystem = "wgs84";
        }
        info.provider = location.getProvider();
        info.country = location.getCountry();
        info.city = location.getCity();
        info.timestamp = location.getTime();
        return info;
    }
}
