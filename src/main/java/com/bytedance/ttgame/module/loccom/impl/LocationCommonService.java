/*
 * Builds Location objects in two ways. getLocationByIpSync asks the SDK server through a freshly
 * created Retrofit client, blocking the calling thread, and yields the payload only when the
 * envelope's code is 0. getLocationInfo copies the address parts of BDLocationConfig's last fix
 * and converts its coordinates to GCJ-02. Both report absence with null.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.content.Context;
import android.util.Log;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDPoint;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The common location: the server's location of the device's IP (GET gsdk/location/ip), and the
 * last fix of the location SDK, in GCJ-02 like the current location.
 */
public class LocationCommonService implements ILocationCommonService {
    private static final String TAG = "LocationCommonService";

    /**
     * Declared here for this single GET call; the app id and device id go out as query parameters.
     */
    interface IpApi {
        @GET("gsdk/location/ip")
        Call<Response<Location>> locate(@Query("app_id") String appId, @Query("did") String did);
    }

    @Override
    public Location getLocationByIpSync(Context context) {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        IRetrofitService net = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // Null services fail inside the try as a NullPointerException and end as null, the same as
        // network and parse errors.
        try {
            // execute() is synchronous, so this method must run off the main thread, where Android
            // forbids network I/O.
            Response<Location> answer = net.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IpApi.class)
                    .locate(main.getSdkConfig().appId, main.getDeviceId()).execute().body();
            // A missing body or any nonzero code gives null; for example, code 1 with a message
            // still returns null.
            return answer != null && answer.code == 0 ? answer.data : null;
        } catch (Exception e) {
            Log.w(TAG, "no location for the IP: " + e);
            return null;
        }
    }

    @Override
    public Location getLocationInfo(Context context) {
        BDLocation last = BDLocationConfig.getLastLocation();
        if (last == null) {
            return null;
        }
        Location location = new Location();
        location.setCountry(last.getCountry());
        location.setCountryCode(last.getCountryCode());
        location.setProvince(last.getAdministrativeArea());
        location.setCity(last.getCity());
        location.setDistrict(last.getDistrict());
        // The fix is converted together with its provider. When the conversion gives null, the
        // coordinates keep the Location defaults, but the address fields are still filled.
        BDPoint point = LocationUtil.convertGCJ02(new BDPoint(last.getLatitude(), last.getLongitude(), last.getProvider()));
        if (point != null) {
            location.setLatitude(point.getLatitude());
            location.setLongitude(point.getLongitude());
        }
        return location;
    }
}
