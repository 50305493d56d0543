/*
 * Location calls for the game: a fresh fix requested through an activity, two synchronous Location
 * reads, and a store of points of interest with report, nearby query and delete. Every
 * asynchronous call answers once through an LbsCallback, with its result type on success or a
 * GSDKError on failure.
 */
package com.bytedance.ttgame.module.location.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.List;
import java.util.Map;

/** The game's location service: the current fix, the IP and cached location, and the POI store. */
public interface ILocationService {
    /**
     * Asynchronous; the fix arrives as a LocationDataResult.
     */
    void requestAndUpdateCurrentLocation(Activity activity, LbsCallback<LocationDataResult> callback);

    /**
     * Returns a Location directly, unlike the callback-based calls.
     */
    Location getLocationByIp(Context context);

    Location getLocationInfo(Context context);

    /**
     * Reports a point without coordinates; the overload below takes longitude and latitude
     * explicitly.
     */
    void reportPoiData(Activity activity, String dataSet, String primaryKey, Map<String, String> properties,
                       LbsCallback<NoDataResult> callback);

    /**
     * The same report, but at the longitude and latitude the caller gives.
     */
    void reportPoiData(Activity activity, String dataSet, String primaryKey, Map<String, String> properties,
                       double longitude, double latitude, LbsCallback<NoDataResult> callback);

    /**
     * Searches between minDistance and maxDistance using an activity. The overload below takes the
     * search position as longitude and latitude instead.
     */
    void getNearPoiData(Activity activity, String dataSet, double minDistance, double maxDistance, int count,
                        List<PoiFilter> filters, LbsCallback<NearPoiDataResult> callback);

    void getNearPoiData(String dataSet, double minDistance, double maxDistance, double longitude, double latitude,
                        int count, List<PoiFilter> filters, LbsCallback<NearPoiDataResult> callback);

    /**
     * Deletes by primary key within one dataSet; success carries a NoDataResult.
     */
    void deletePoiPoint(String dataSet, List<String> primaryKeys, LbsCallback<NoDataResult> callback);
}
