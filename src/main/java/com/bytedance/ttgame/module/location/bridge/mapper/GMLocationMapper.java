/*
 * Converts a nearby-POI query result from the location API model into the bridge-layer
 * GMNearPoiDataModel. It copies the page token, then builds a new GMNearPoiData and GMLatLng for
 * each point, carrying over distance, primary key, properties and latitude/longitude.
 */
package com.bytedance.ttgame.module.location.bridge.mapper;

import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiData;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.bridge.model.GMLatLng;
import com.bytedance.ttgame.module.location.bridge.model.GMNearPoiData;
import com.bytedance.ttgame.module.location.bridge.model.GMNearPoiDataModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位sdk类型转换
 */
public class GMLocationMapper {
    /**
     * Robust hot-patch hook: when PatchProxy.proxy returns a non-null result, that result replaces
     * the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private, so the class is used only through its static convert method.
     */
    private GMLocationMapper() {

    }

    /**
     * Never returns null. A null input yields an empty model with neither token nor point list
     * set, while a non-null input always gets a point list, possibly empty.
     */
    public static GMNearPoiDataModel convert(NearPoiDataResult nearPoiDataResult) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{nearPoiDataResult}, null, changeQuickRedirect, true,
                "f70bb042f9eb6f66b1502a11f3d8796f");
        if (proxyResult != null) {
            return (GMNearPoiDataModel) proxyResult.result;
        }
        GMNearPoiDataModel result = new GMNearPoiDataModel();
        if (nearPoiDataResult != null) {
            result.setNextPageToken(nearPoiDataResult.getNextPageToken());
            List<NearPoiData> points = nearPoiDataResult.getPoints();
            List<GMNearPoiData> gmPoints = new ArrayList<>();
            if (points != null && !points.isEmpty()) {
                GMNearPoiData gmPoi;
                GMLatLng gmLatLng;
                for (NearPoiData data : points) {
                    // Null entries are dropped, so the output can be shorter than the input; for
                    // example, [a, null, b] yields two points.
                    if (data == null) {
                        continue;
                    }
                    gmPoi = new GMNearPoiData();
                    gmPoi.setDistance(data.getDistance());
                    gmPoi.setPrimaryKey(data.getPrimaryKey());
                    gmPoi.setProperties(data.getProperties());
                    // A fresh GMLatLng is built for each point, so the bridge objects share no
                    // coordinate object with the source points.
                    gmLatLng = new GMLatLng();
                    gmLatLng.setLatitude(data.getLatLng().getLatitude());
                    gmLatLng.setLongitude(data.getLatLng().getLongitude());
                    gmPoi.setLatLng(gmLatLng);
                    gmPoints.add(gmPoi);
                }
            }
            result.setPoints(gmPoints);
        }
        return result;
    }
}
