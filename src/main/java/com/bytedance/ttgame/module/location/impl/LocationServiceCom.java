/*
 * Checks and requests location permissions, obtains a one-shot position from BDLocationClient, and
 * exposes it either as a Location result or as coordinates for the POI endpoints that report
 * points, query nearby points and delete points of a data set. Activity-based entry points run a
 * chain: permission, then the GPS provider, then login (a non-empty unique id), then a position,
 * and only then the network call; each stage that stops ends in callback.onFailed with its own
 * -2110xx code. Position results are handed back through executor 3 of IMainInternalService. The
 * Retrofit client is built once in the constructor and shared by every request, while mContext is
 * only set by initLocationSDK, so that call has to come before any position request. Every method
 * first offers the call to PatchProxy.proxy and skips its own body when that returns a result.
 */
package com.bytedance.ttgame.module.location.impl;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.callback.BDLocationCallback;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationClientOption;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.init.BDLocationAgent;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;
import com.bytedance.ttgame.module.location.impl.permission.LocPermCallback;
import com.bytedance.ttgame.module.location.impl.permission.LocationPermissionUtil;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import timber.log.Timber;

public class LocationServiceCom implements ILocationService {
    /**
     * Passed to setLocationTimeOut by both getLocationPoint overloads; 30 * 1000 evaluates to
     * 30000.
     */
    private static final int LOCATION_TIMEOUT        = 30 * 1000;
    /**
     * Joined as text in front of a BDLocationException code in the LbsCallback getLocationPoint; a
     * code of "005" gives the string "-21005", which parses to -21005.
     */
    public static final  String LOCATION_PREFIX      = "-21";
    /**
     * Only assigned in initLocationSDK and read by both getLocationPoint overloads when they build
     * a BDLocationClient, so it is null until that call has run.
     */
    protected           Context mContext;
    /**
     * One key used both to register the remote-config listener and to read the updated JSON inside
     * it, so the two cannot drift apart.
     */
    public static final String   SETTINGS_ID         = "sdk_key_BDUGLocationKit";
    /**
     * Not final, but it is read while the class initializes to name logUtil, so reassigning it
     * later leaves that logger's name unchanged; requestLocationSetting reads the current value
     * each time.
     */
    public static       String   TAG                = "gsdk_location_service";
    /**
     * Looked up once when the class is loaded, before any constructor runs, and shared by all
     * instances and every anonymous callback below.
     */
    public static final IModuleLogger logUtil        =
            ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(LocationServiceCom.TAG);
    public              ICoreInternalService coreInternalService;
    /**
     * Set in the constructor and read later by the remote-config listener in
     * requestLocationSetting when an update fires.
     */
    public              IGLogService      logService;
    /**
     * Built once in the constructor against ChannelConstants.GSDK_SERVER_URL; stays null when
     * IRetrofitService is not registered, and then each POI request ends with -211003 "retrofit is
     * null" instead of reaching the network.
     */
    private             IRetrofit         retrofit;

    /**
     * Stores the application context rather than the Application or any Activity, and that context
     * is what every later BDLocationClient is created with.
     */
    public void initLocationSDK(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, "37b83a4f724a3d19b6b1caff92237378") != null) {
            return;
        }
        mContext = application.getApplicationContext();
        logUtil.i("LocationServiceCom", "initLocationSDK:" + application);
    }

    /**
     * From API 28 (P) up both fine and coarse location are requested; below it only fine location.
     * Both permission paths in this class take their list from here, so a change applies to all
     * entry points.
     */
    private String[] getLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION};
        }
        return new String[]{permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Asks for location permissions and, once granted, requests a position through the LbsCallback
     * overload of getLocationPoint, so the result arrives as a LocationDataResult; unlike the POI
     * entry points it runs no GPS-provider or login check.
     */
    @Override
    public void requestAndUpdateCurrentLocation(Activity context, LbsCallback<LocationDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, this, changeQuickRedirect, false, "37b3aed88ee5c7b6321e369ff562046f") != null) {
            return;
        }
        // Result codes from LocationPermissionUtil: 0 means granted and starts the position
        // request, -1 maps to -211010, and any other value maps to -211001. The lambda returns
        // null in place of Unit, which Java callers of a Kotlin Function2 may do.
        Function2<Integer, String, Unit> permCallback = (resCode, message) -> {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback, resCode, message}, this, changeQuickRedirect, false, "91d4f62dabe3aa5e4fa4584ff65d2e8a");
            if (proxyResult != null) {
                return (Unit) proxyResult.result;
            }
            if (resCode == 0) {
                getLocationPoint(callback);
            } else if (resCode == -1) {
                callback.onFailed(LocationInnerTools.Companion.convert(
                        -211010,
                        "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            } else {
                callback.onFailed(LocationInnerTools.Companion.convert(
                        -211001,
                        "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
            return null;
        };

        String[] locationPermissions = getLocationPermissions();
        LocationPermissionUtil.INSTANCE.checkAndRequest(context, locationPermissions, permCallback);
    }

    /**
     * Returns whatever getLocationByIpSync of ILocationCommonService gives, or null when that
     * service is not registered; no permission is requested on this path.
     */
    @Override
    public Location getLocationByIp(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "1994fa1b35683842e94987ca86bacf65");
        if (proxyResult != null) {
            return (Location) proxyResult.result;
        }
        ILocationCommonService locationCommonService = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        return locationCommonService != null ? locationCommonService.getLocationByIpSync(context) : null;
    }

    /**
     * Overload of the protected getLocationInfo(BDLocation): this one asks ILocationCommonService
     * for its Location and returns null when the service is missing, while the other converts a
     * fresh BDLocation.
     */
    @Override
    public Location getLocationInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "5323e471510e391e9cd5d8d8c3a774fc");
        if (proxyResult != null) {
            return (Location) proxyResult.result;
        }
        ILocationCommonService locationCommonService = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        return locationCommonService != null ? locationCommonService.getLocationInfo(context) : null;
    }

    /**
     * True means the GPS provider is off; every caller reports -211002 "please open gps" on true.
     * The "open" value logged under the "checkGPSOpen" tag is this return value.
     */
    private boolean isGpsOff(Activity context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "57d09c1bc0a03fb15e19435870fc15f8");
        if (proxyResult != null) {
            return (boolean) proxyResult.result;
        }

        // Only the GPS provider is checked, so a device with network location on but GPS off still
        // counts as off and every POI flow stops with -211002.
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            logUtil.i("checkGPSOpen", "open: " + false);
            return false;
        }
        logUtil.i("checkGPSOpen", "open: " + true);
        return true;
    }

    /**
     * Runs the same permission request as requestAndUpdateCurrentLocation but turns the result
     * code into the three LocPermCallback methods, so each POI flow can attach its own failure
     * codes: 0 goes to locPermGranted, -1 to locPermNotGranted, anything else to
     * locPermNotGrantedWithoutPrompt.
     */
    private void checkGPSPermission(Activity context, LocPermCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, this, changeQuickRedirect, false, "f2f6fa471df850e12a6b524085b93511") != null) {
            return;
        }
        Function2<Integer, String, Unit> permCallback = (resCode, msg) -> {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback, resCode, msg}, null, changeQuickRedirect, true, "8f8a0921f8aa7fa023fd26d781268d2d");
            if (proxyResult != null) {
                return (Unit) proxyResult.result;
            }
            if (resCode == 0) {
                callback.locPermGranted();
            } else if (resCode == -1) {
                callback.locPermNotGranted();
            } else {
                callback.locPermNotGrantedWithoutPrompt();
            }
            return null;
        };

        String[] locationPermissions = getLocationPermissions();
        LocationPermissionUtil.INSTANCE.checkAndRequest(context, locationPermissions, permCallback);
    }

    /**
     * Reports one point at the device's current position: validates the keys, then checks
     * permission, GPS and login in that order, obtains a position and hands its coordinates to the
     * explicit-coordinate overload, which does the upload.
     */
    @Override
    public void reportPoiData(Activity context, String dataSet, String primaryKey, Map<String, String> properties, LbsCallback<NoDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{context, dataSet, primaryKey, properties, callback}, this, changeQuickRedirect, false, "9911d3c3f066ae6b44bde8c812dde070") != null) {
            return;
        }
        // Logs all inputs before validating, so calls with empty keys still appear in the debug
        // log.
        logUtil.d("reportPoiData", "dataSet: " + dataSet + " primaryKey: " + primaryKey + " properties:" + LocationUtilKt.map2String(properties));
        // TextUtils.isEmpty treats null and "" alike; either key missing fails with -211007 before
        // checkGPSPermission is reached, so no permission request is made for an invalid call.
        if (TextUtils.isEmpty(dataSet) || TextUtils.isEmpty(primaryKey)) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211007, "dataSet or primaryKey should not be empty"));
            return;
        }
        checkGPSPermission(context, new LocPermCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void locPermGranted() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f4a0f2d3258fcce0ecde5bf954f8b20d") != null) {
                    return;
                }
                // GPS is checked only after permission is granted; a disabled provider gives
                // -211002 without any position request.
                if (isGpsOff(context)) {
                    callback.onFailed(LocationInnerTools.Companion.convert(-211002, "please open gps"));
                } else {
                    // Login is taken to mean a non-empty unique id from IGameSdkConfigService; a
                    // null or empty id gives -211004.
                    boolean hasLogin = !TextUtils.isEmpty(
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                                    .getUniqueId());
                    if (hasLogin) {
                        // Resolves to the LocationCallback overload of getLocationPoint, which
                        // passes the raw BDLocation through instead of converting it to a
                        // Location.
                        getLocationPoint(new LocationCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onGetLocation(BDLocation location) {
                                if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, "4330ba87ab1c5aefc71cd24ad1506228") != null) {
                                    return;
                                }
                                // The explicit-coordinate overload validates dataSet and
                                // primaryKey again and logs a second time, but does not repeat the
                                // permission, GPS or login checks.
                                reportPoiData(context, dataSet, primaryKey, properties, location.getLongitude(), location.getLatitude(), callback);
                            }

                            @Override
                            public void onFailed(String msg) {
                                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "72af12e6408bee30c2461c963a6fa6d6") != null) {
                                    return;
                                }
                                // Errors are logged at warn level and reported as -211005 with the
                                // message appended, e.g. "get location failed:null" when the
                                // location client gave no exception.
                                logUtil.w("reportPoiData", msg, null);
                                callback.onFailed(LocationInnerTools.Companion.convert(-211005, "get location failed:" + msg));
                            }
                        });
                    } else {
                        callback.onFailed(LocationInnerTools.Companion.convert(-211004, "please login"));
                    }
                }
            }

            @Override
            public void locPermNotGranted() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "328758cdd5990175d4177cd91e908a08") != null) {
                    return;
                }
                callback.onFailed(LocationInnerTools.Companion.convert(
                        -211010, "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }

            @Override
            public void locPermNotGrantedWithoutPrompt() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5da2ba73958449063980e7ad1bf29c67") != null) {
                    return;
                }
                callback.onFailed(LocationInnerTools.Companion.convert(
                        -211001,
                        "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
        });
    }

    /**
     * Uploads one point at the given coordinates with no permission, GPS or login check; the
     * request carries the app id from the SDK config and the current access token, both read at
     * call time.
     */
    @Override
    public void reportPoiData(Activity context, String dataSet, String primaryKey, Map<String, String> properties, double longitude, double latitude, LbsCallback<NoDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{context, dataSet, primaryKey, properties, new Double(longitude), new Double(latitude), callback}, this, changeQuickRedirect, false, "8952508032a727d277ceb619ed15bcac") != null) {
            return;
        }
        logUtil.d("reportPoiData", "dataSet: " + dataSet + " primaryKey: " + primaryKey + " properties:" + LocationUtilKt.map2String(properties) + " longitude:" + longitude + " latitude:" + latitude);
        if (TextUtils.isEmpty(dataSet) || TextUtils.isEmpty(primaryKey)) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211007, "dataSet or primaryKey should not be empty"));
            return;
        }
        // The endpoint takes a list of points; this path always sends a list of exactly one.
        List<Point> points = new ArrayList<>();
        // LatLng is built longitude first, latitude second, matching this method's parameters and
        // the order used in getNearPoiRequest.
        points.add(new Point(primaryKey, properties, new LatLng(longitude, latitude)));
        ReportDataRequest request = new ReportDataRequest(dataSet,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken(),
                points);
        logUtil.d("reportPoiData", String.valueOf(request));
        // Copied into a local before the null check, so the check and the enqueue below use the
        // same reference.
        IRetrofit iRetrofit = retrofit;
        if (iRetrofit == null) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211003, "retrofit is null"));
            return;
        }
        // 上报
        iRetrofit
                .create(Request.class)
                .reportPOIData(request)
                .enqueue(new Callback<Response<Object>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Success needs a non-null, successful HTTP response and a body code of 0; a
                    // nonzero body code fails with -211006 and the code joined directly to the
                    // message, so code 1001 with message "bad" becomes "1001bad".
                    @Override
                    public void onResponse(Call<Response<Object>> call,
                                           SsResponse<Response<Object>> response) {
                        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, "4d59f6c42a1adff434eaa478cc308c11") != null) {
                            return;
                        }
                        if (response != null) {
                            logUtil.d("reportPoiData", response.body() + ";" + response.errorBody());
                        }
                        if (response != null && response.isSuccessful()) {
                            if (response.body().code == 0) {
                                callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                            } else {
                                callback.onFailed(LocationInnerTools.Companion.convert(
                                        -211006, response.body().code + response.body().message));
                            }
                        } else {
                            // An unsuccessful HTTP status and a missing response both map to
                            // -211006; a null response is reported as status -1.
                            callback.onFailed(LocationInnerTools.Companion.convert(
                                    -211006, "report data failed,http status:" + (response == null ? -1 : response.code())));
                        }
                    }

                    // Transport errors use -211003, the same code as a missing retrofit client,
                    // and pass the request URL as a third argument to convert.
                    @Override
                    public void onFailure(Call<Response<Object>> call, Throwable throwable) {
                        if (PatchProxy.proxy(new Object[]{call, throwable}, this, changeQuickRedirect, false, "51dff8d110becdff1f73811c1241b544") != null) {
                            return;
                        }
                        logUtil.w("reportPoiData", String.valueOf(throwable), null);
                        callback.onFailed(LocationInnerTools.Companion.convert(-211003, "network abnormal,request failed",
                                call.request().getUrl()));
                    }
                });
    }

    /**
     * One-shot position for the internal POI flows: builds a new BDLocationClient on each call,
     * since this class keeps no client between requests, and delivers either the raw BDLocation or
     * a message string.
     */
    private void getLocationPoint(final LocationCallback locationCallback) {
        if (PatchProxy.proxy(new Object[]{locationCallback}, this, changeQuickRedirect, false, "2e7f926950d7ffcbee880a63afe7f941") != null) {
            return;
        }
        BDLocationClient bdLocationClient = new BDLocationClient(this.mContext);
        BDLocationClientOption option = new BDLocationClientOption();
        // Same option chain as in the other getLocationPoint overload, so both paths request
        // positions the same way; 600 * 1000 evaluates to 600000 for the max cache time.
        option
                .setCert(false)
                .setUploadSource("projectG-lbs")
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .setMaxCacheTime(600 * 1000)
                .setAccuracyLevel(4)
                .setTriggerType(1)
                .setLocationMode(2)
                .setLatestAdminVersion(true);

        bdLocationClient.setClientOption(option);
        bdLocationClient.getLocation(new BDLocationCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(BDLocationException exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, "6f1079e126a793aa3654f2b90860b3fd") != null) {
                    return;
                }
                // The exception may be null; the log line is skipped then and the callback below
                // receives the literal string "null".
                if (exception != null) {
                    logUtil.d("getLocationPoint1:error", String.valueOf(exception.getMessage()));
                }
                IMainInternalService service =
                        ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (service != null) {
                    // Both outcomes are posted to executor 3 of IMainInternalService instead of
                    // running on the thread that delivered the location callback, so
                    // LocationCallback implementations run there.
                    service.getExecutor(3).execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "307e877b11f11814b9cd87aa7819dd71") != null) {
                                return;
                            }
                            if (exception != null) {
                                locationCallback.onFailed(exception.getDetailMessage());
                            } else {
                                locationCallback.onFailed("null");
                            }
                        }
                    });
                }
            }

            @Override
            public void onLocationChanged(final BDLocation bdLocation) {
                if (PatchProxy.proxy(new Object[]{bdLocation}, this, changeQuickRedirect, false, "3821eb6f66866a01b2cf174d1af742c0") != null) {
                    return;
                }
                logUtil.d("getLocationPoint1", String.valueOf(bdLocation));
                IMainInternalService service =
                        ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (service != null) {
                    service.getExecutor(3).execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b9e1aa72ba6255ce3d925eb5b08fae4b") != null) {
                                return;
                            }
                            // A null location is turned into onFailed rather than onGetLocation,
                            // so onGetLocation implementations can read the coordinates without a
                            // null check.
                            if (bdLocation == null) {
                                locationCallback.onFailed("get location failed");
                            } else {
                                locationCallback.onGetLocation(bdLocation);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Caller-facing variant: converts the BDLocation into a Location through getLocationInfo and
     * wraps it in LocationDataResult with code 0, and turns errors into LbsCallback failures with
     * codes derived from the exception.
     */
    private void getLocationPoint(final LbsCallback<LocationDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "d85c94f6972c369f720ce69ceae767e1") != null) {
            return;
        }
        BDLocationClient bdLocationClient = new BDLocationClient(this.mContext);
        BDLocationClientOption option = new BDLocationClientOption();
        option
                .setCert(false)
                .setUploadSource("projectG-lbs")
                .setLocationTimeOut(LOCATION_TIMEOUT)
                .setMaxCacheTime(600 * 1000)
                .setAccuracyLevel(4)
                .setTriggerType(1)
                .setLocationMode(2)
                .setLatestAdminVersion(true);
        bdLocationClient.setClientOption(option);
        bdLocationClient.getLocation(new BDLocationCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(BDLocationException exception) {
                if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, "0a98900282e2fd80b835858c73d2c377") != null) {
                    return;
                }
                if (exception != null) {
                    logUtil.d("getLocationPoint2:error", String.valueOf(exception.getMessage()));
                }
                IMainInternalService service =
                        ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (service != null) {
                    service.getExecutor(3).execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dfbabfac5b8acefb3c5230a3253636b7") != null) {
                                return;
                            }
                            // Default used when there is no exception code or the code does not
                            // parse as an integer.
                            int code = -211005;
                            if (exception != null) {
                                if (!TextUtils.isEmpty(exception.getCode())) {
                                    try {
                                        // Text concatenation, not arithmetic: code "1001" gives
                                        // "-211001" and so -211001, while a non-numeric code such
                                        // as "E1" makes parseInt throw and leaves -211005 in
                                        // place.
                                        code = Integer.parseInt(LOCATION_PREFIX + exception.getCode());
                                    } catch (Exception e) {
                                        //no op
                                    }
                                }
                                // The exception's message goes in as the message and its toString
                                // as the extra detail, so the detail carries the exception type as
                                // well.
                                callback.onFailed(LocationInnerTools.Companion.convert(
                                        code,
                                        exception.getMessage(), exception.toString()));
                            } else {
                                callback.onFailed(LocationInnerTools.Companion.convert(
                                        -211005,
                                        "get location failed"));
                            }
                        }
                    });
                }
            }

            @Override
            public void onLocationChanged(final BDLocation bdLocation) {
                if (PatchProxy.proxy(new Object[]{bdLocation}, this, changeQuickRedirect, false, "f1e4ef31bb2472befd7471cce9294e64") != null) {
                    return;
                }
                logUtil.d("getLocationPoint2", String.valueOf(bdLocation));
                IMainInternalService service =
                        ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (service != null) {
                    service.getExecutor(3).execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a79e2be040dd17f0b50402e221bfa1a6") != null) {
                                return;
                            }
                            // getLocationInfo is the overridable hook, so a subclass conversion
                            // applies on this path but not on the LocationCallback path, which
                            // returns the raw BDLocation.
                            if (bdLocation != null) {
                                Location location = getLocationInfo(bdLocation);
                                callback.onSuccess(new LocationDataResult(0, location));
                            } else {
                                // A null BDLocation is reported as a network failure, -211003,
                                // with "bdLocation is null" as the extra detail.
                                callback.onFailed(LocationInnerTools.Companion.convert(
                                        -211003,
                                        "network abnormal,request failed",
                                        "bdLocation is null"));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Protected hook that subclasses can override to change how a BDLocation becomes a Location;
     * the default only delegates to bdLocationToLocation.
     */
    protected Location getLocationInfo(BDLocation bdLocation) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bdLocation}, this, changeQuickRedirect, false, "70c54184ef06335abbf2e041a2533e2a");
        if (proxyResult != null) {
            return (Location) proxyResult.result;
        }
        return bdLocationToLocation(bdLocation);
    }

    /**
     * Copies names, ASCII names and coordinates field by field; the province comes from the
     * administrative area, and its ASCII name from the subdivision ASCII name.
     */
    protected Location bdLocationToLocation(BDLocation bdLocation) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bdLocation}, this, changeQuickRedirect, false, "b57a93ca4700b882efa3e6485e2dae40");
        if (proxyResult != null) {
            return (Location) proxyResult.result;
        }
        Location location = new Location();
        location.setCountry(bdLocation.getCountry());
        location.setCountryCode(bdLocation.getCountryCode());
        location.setProvince(bdLocation.getAdministrativeArea());
        location.setCity(bdLocation.getCity());
        location.setDistrict(bdLocation.getDistrict());
        location.setDisputed(bdLocation.getIsDisputed());
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        location.setCountryAsci(bdLocation.getCountryAsciName());
        location.setProvinceAsci(bdLocation.getSubdivisionAsciName());
        location.setCityAsci(bdLocation.getCityAsciName());
        location.setDistrictAsci(bdLocation.getDistrictAsciName());

        // GeoName ids are copied only when geoNameIdWhiteList returns true; otherwise those
        // Location fields keep whatever a new Location holds.
        if (gameWhiteList()) {
            location.setCountryGeoNameId(bdLocation.getCountryId());
            location.setAdministrativeAreaGeoNameId(bdLocation.getSubdivisionId());
            location.setCityGeoNameId(bdLocation.getCityId());
            location.setDistrictGeoNameId(bdLocation.getDistrictId());
        }

        return location;
    }

    /**
     * Queries points of a data set near the device: validates dataSet, then checks permission, GPS
     * and login, obtains a position and calls getNearPoiRequest with its coordinates.
     */
    @Override
    public void getNearPoiData(Activity context, String dataSet, double minDistance, double maxDistance, int count, List<PoiFilter> filters, LbsCallback<NearPoiDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{context, dataSet, new Double(minDistance), new Double(maxDistance), new Integer(count), filters, callback}, this, changeQuickRedirect, false, "9e65ea03ba0dd2eb2ac6f8b56060cba2") != null) {
            return;
        }
        logUtil.d("getNearPoiData", "dataSet:" + dataSet + " min:" + minDistance + " max:" + maxDistance + " num:" + count + " filter:" + filters);
        // Only dataSet is validated here; distances, count and filters are sent to the server as
        // given.
        if (TextUtils.isEmpty(dataSet)) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211007, "dataSet should not be empty"));
            return;
        }
        checkGPSPermission(context, new LocPermCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void locPermGranted() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "598e70b315923128426a815c2187a122") != null) {
                    return;
                }
                if (isGpsOff(context)) {
                    callback.onFailed(LocationInnerTools.Companion.convert(-211002, "please open gps"));
                } else {
                    // 是否登录
                    boolean hasLogin = !TextUtils.isEmpty(
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                                    .getUniqueId());

                    if (hasLogin) {
                        getLocationPoint(new LocationCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onGetLocation(BDLocation location) {
                                if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, "bd1cdec91fc078487b146e89193dd443") != null) {
                                    return;
                                }
                                logUtil.d("getNearPoiData", String.valueOf(location));
                                // Coordinates come from the raw BDLocation, longitude first,
                                // matching getNearPoiRequest's parameter order.
                                getNearPoiRequest(dataSet, minDistance, maxDistance, location.getLongitude(), location.getLatitude(), count, filters, callback);
                            }

                            @Override
                            public void onFailed(String msg) {
                                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "2e13ad61b2da65274f93e255f07b1494") != null) {
                                    return;
                                }
                                // Unlike the reporting flow, a position failure here is not logged
                                // before -211005 is reported.
                                callback.onFailed(LocationInnerTools.Companion.convert(-211005, "get location failed:" + msg));
                            }
                        });
                    } else {
                        callback.onFailed(LocationInnerTools.Companion.convert(-211004, "please login"));
                    }
                }
            }

            @Override
            public void locPermNotGranted() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1bd73bcd9fbb4f114b22f145a5a08075") != null) {
                    return;
                }
                callback.onFailed(LocationInnerTools.Companion.convert(-211010, "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }

            @Override
            public void locPermNotGrantedWithoutPrompt() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d28e8612de04ce2ce39e8dd4a79b56f3") != null) {
                    return;
                }
                callback.onFailed(LocationInnerTools.Companion.convert(-211001, "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
        });
    }

    @Override
    public void getNearPoiData(String dataSet, double minDistance, double maxDistance, double longitude, double latitude, int count, List<PoiFilter> filters, LbsCallback<NearPoiDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{dataSet, new Double(minDistance), new Double(maxDistance), new Double(longitude), new Double(latitude), new Integer(count), filters, callback}, this, changeQuickRedirect, false, "cad73e3d4965ac909591705e17c0e6f1") != null) {
            return;
        }
        // Unlike the Activity overload, this runs no permission, GPS, login or empty-dataSet check
        // and uses the given coordinates as they are.
        getNearPoiRequest(dataSet, minDistance, maxDistance, longitude, latitude, count, filters, callback);
    }

    /**
     * Shared by both getNearPoiData overloads; GetNearRequest takes the max distance before the
     * min distance, the reverse of this method's parameter order, so the arguments below are
     * swapped on purpose.
     */
    private void getNearPoiRequest(String dataSet, double minDistance, double maxDistance, double longitude, double latitude, int count, List<PoiFilter> filters, LbsCallback<NearPoiDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{dataSet, new Double(minDistance), new Double(maxDistance), new Double(longitude), new Double(latitude), new Integer(count), filters, callback}, this, changeQuickRedirect, false, "c6932493c55ad7e6866a3bb592e77af2") != null) {
            return;
        }
        GetNearRequest request = new GetNearRequest(dataSet,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken(),
                maxDistance,
                minDistance,
                count,
                new LatLng(longitude, latitude),
                filters);
        // The request object is built before this null check, so the app id and access token are
        // still read when the call then fails with -211003.
        if (retrofit == null) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211003, "retrofit is null"));
            return;
        }
        retrofit
                .create(Request.class)
                .getPOIDataList(request)
                .enqueue(new Callback<Response<NearPoiDataResult>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(Call<Response<NearPoiDataResult>> call,
                                           SsResponse<Response<NearPoiDataResult>> response) {
                        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, "1d018940f8156767ffccb12296506b3b") != null) {
                            return;
                        }
                        if (response != null) {
                            logUtil.d("getNearPoiData", response.body() + " " + response.errorBody());
                        }
                        if (response != null && response.isSuccessful()) {
                            if (response.body().code == 0) {
                                // On success the body's data is passed straight through as the
                                // NearPoiDataResult; the outer code and message are not copied
                                // into it.
                                callback.onSuccess(response.body().data);
                            } else {
                                callback.onFailed(LocationInnerTools.Companion.convert(
                                        -211008, response.body().code + response.body().message));
                            }
                        } else {
                            // -211008 covers both server-side and HTTP failures for nearby
                            // queries; a null response is reported as status -1.
                            callback.onFailed(LocationInnerTools.Companion.convert(
                                    -211008, "get near poi data failed,http status:" + (response == null ? -1 : response.code())));
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<NearPoiDataResult>> call, Throwable throwable) {
                        if (PatchProxy.proxy(new Object[]{call, throwable}, this, changeQuickRedirect, false, "b0fffdb6177a4a995bcb5c2077d5af75") != null) {
                            return;
                        }
                        logUtil.d("getNearPoiData", String.valueOf(throwable));
                        callback.onFailed(LocationInnerTools.Companion.convert(-211003, "network abnormal,request failed",
                                call.request().getUrl()));
                    }
                });
    }

    /**
     * Deletes points by primary key; it needs no permission, GPS or position, only a non-empty
     * dataSet, at least one key and a non-empty unique id, checked in that order.
     */
    @Override
    public void deletePoiPoint(String dataSet, List<String> primaryKeys, LbsCallback<NoDataResult> callback) {
        if (PatchProxy.proxy(new Object[]{dataSet, primaryKeys, callback}, this, changeQuickRedirect, false, "2b2f1e41b7f511a0bef0246a0d951ac3") != null) {
            return;
        }
        logUtil.d("deletePoiPoint", "dataSet:" + dataSet + " primary:" + primaryKeys);
        // A null key list and an empty one are both rejected with -211007 before the login check
        // runs.
        if (TextUtils.isEmpty(dataSet) || primaryKeys == null || primaryKeys.size() <= 0) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211007, "dataSet and primaryKeys should not be empty"));
            return;
        }
        boolean hasLogin = !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        if (!hasLogin) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211004, "please login"));
            return;
        }
        DelDataRequest request = new DelDataRequest(dataSet,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId,
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken(),
                primaryKeys);
        if (retrofit == null) {
            callback.onFailed(LocationInnerTools.Companion.convert(-211003, "retrofit is null"));
            return;
        }
        retrofit
                .create(Request.class)
                .deletePOIData(request)
                .enqueue(new Callback<Response<Object>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(Call<Response<Object>> call,
                                           SsResponse<Response<Object>> response) {
                        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, "88475d32d61e16cc3fcc875d2796a2fb") != null) {
                            return;
                        }
                        if (response != null) {
                            logUtil.d("deletePoiPoint", String.valueOf(response.body()));
                        }
                        if (response != null && response.isSuccessful()) {
                            // Body code 0 is success; any other code, or an unsuccessful or
                            // missing HTTP response, fails with -211009.
                            if (response.body().code == 0) {
                                callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                            } else {
                                callback.onFailed(LocationInnerTools.Companion.convert(
                                        -211009, response.body().code + response.body().message));
                            }
                        } else {
                            callback.onFailed(LocationInnerTools.Companion.convert(
                                    -211009, "delete poi data failed,http status:" + (response == null ? -1 : response.code())));
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<Object>> call, Throwable throwable) {
                        if (PatchProxy.proxy(new Object[]{call, throwable}, this, changeQuickRedirect, false, "b06252b3a9340d0ad5b464ba69b70cf6") != null) {
                            return;
                        }
                        logUtil.d("deletePoiPoint", String.valueOf(throwable));
                        // Transport errors reuse -211003 with the request URL, as in the other two
                        // POI calls.
                        callback.onFailed(LocationInnerTools.Companion.convert(-211003, "network abnormal,request failed",
                                call.request().getUrl()));
                    }
                });
    }

    /**
     * Subscribes to remote config under SETTINGS_ID; each update reads the latest JSON and passes
     * it to BDLocationAgent.updateSettings with the context given here, which the listener keeps
     * for as long as it is registered.
     */
    protected void requestLocationSetting(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "bb5b462391fa5144e2d9a5f7a663223d") != null) {
            return;
        }
        ModuleManager.INSTANCE.getService(ICacheService.class)
                .addRemoteUpdateListener(LocationServiceCom.SETTINGS_ID,
                        new IRemoteConfigListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onUpdate() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "40c1d34d373fa505cafb0ed3f4fc744c") != null) {
                                    return;
                                }
                                // Any Throwable from reading or applying the settings is logged at
                                // debug level and swallowed, so a bad payload does not propagate
                                // out of the listener.
                                try {
                                    JSONObject data = ModuleManager.INSTANCE.getService(ICacheService.class)
                                            .optJsonObject(LocationServiceCom.SETTINGS_ID);
                                    logService.d(LocationServiceCom.TAG, "settings: " + data);
                                    BDLocationAgent.updateSettings(context, data);
                                } catch (Throwable e) {
                                    Timber.tag(LocationServiceCom.TAG)
                                            .d(e);
                                }
                            }
                        }, false);
    }

    /**
     * Looks up the services once per instance; retrofit is only created when IRetrofitService is
     * registered, which is why every POI call checks it for null before enqueueing.
     */
    public LocationServiceCom() {

        this.coreInternalService = ModuleManager.INSTANCE
                .getService(ICoreInternalService.class);
        this.logService = ModuleManager.INSTANCE.getService(IGLogService.class);

        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        if (retrofitService != null) {
            retrofit =
                    retrofitService.createNewRetrofit(
                            ChannelConstants.GSDK_SERVER_URL);
            logUtil.d("LocationServiceCom", "retrofit uri: " + ChannelConstants.GSDK_SERVER_URL);
        }

    }

    /**
     * 白名单开关
     */
    private boolean gameWhiteList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "9baf0c11e8049bf36d2d8c3c280a99a6");
        if (proxyResult != null) {
            return (boolean) proxyResult.result;
        }
        // Decides whether bdLocationToLocation copies GeoName ids; the flag is read from
        // IMainInternalService on each conversion rather than stored.
        IMainInternalService mainService = ModuleManager.INSTANCE
                .getService(IMainInternalService.class);
        return mainService.geoNameIdWhiteList();
    }

    /**
     * Shared by every PatchProxy.proxy call in the outer class's own methods and lambdas; the
     * anonymous callback classes declare their own field of the same name and pass that instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
