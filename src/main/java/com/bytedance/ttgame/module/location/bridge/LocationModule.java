/*
 * Bridges the location service to the game: it reads bridge parameters, calls the service with the
 * current activity where needed, and turns each result into JSON. Current location and POI
 * deletion answer through the GBridgeContext callback, while POI reporting and nearby-POI queries
 * answer through the requestReportPoiDataResult and requestGetPoiDataResult events, registered on
 * the tunnel on each call. Every failure payload carries the same five GSDKError fields: code,
 * message, extraErrorCode, extraErrorMessage and additionalInfo. Success payloads use code 0.
 */
package com.bytedance.ttgame.module.location.bridge;

import android.app.Activity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.bridge.mapper.GMLocationMapper;
import com.bytedance.ttgame.module.location.bridge.model.GMPoiFilter;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationModule implements BaseModule {

    /**
     * Tunnel on which the result events are registered and sent; getBridgeTunnel returns it.
     */
    private String mTunnel;
    /**
     * Supplies the activity that is current at call time, which is handed to the service calls
     * that take one.
     */
    private IApplicationProvider mGameApplication;
    private static final String REPORT_RESULT = "requestReportPoiDataResult";
    private static final String GET_RESULT = "requestGetPoiDataResult";

    public LocationModule(String tunnel, IApplicationProvider gameApplication) {
        this.mTunnel = tunnel;
        mGameApplication = gameApplication;
    }

    /**
     * 获取精准定位信息，用于LBS接口
     *
     * @param bridgeContext 回调含有location结构体的JSON。
     */
    @GBridgeMethod(callName = "requestAndUpdateCurrentLocation")
    public void getAccurateLocation(@GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getAccurateLocation");
        Activity activity = mGameApplication.getCurrentActivity();

        ILocationService locationService = ServiceManager
                .get()
                .getService(ILocationService.class);

        // GSON here is not declared in this class, so it comes from the BaseModule interface.
        locationService.requestAndUpdateCurrentLocation(activity,
                new LbsCallback<LocationDataResult>() {
                    @Override
                    public void onSuccess(LocationDataResult result) {
                        Location location = result.location;

                        try {
                            // The location is turned into a JSON string by Gson and then parsed
                            // back into a JSONObject, so the callback gets the object's serialized
                            // fields.
                            JSONObject jsonObject = new JSONObject(GSON.toJson(location));

                            bridgeContext.callBackResult(jsonObject);

                        } catch (JSONException e) {
                            // On a parse error the caller still gets a callback, with an empty
                            // object, so it is not left waiting.
                            bridgeContext.callBackResult(new JSONObject());

                            SdkLog.e("SdkInteraction", String.format("getAccurateLocation location to json error: %s", e));

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(GSDKError error) {

                        try {
                            JSONObject resultObject = new JSONObject();

                            BaseModule.add(resultObject, "code", error.getCode());
                            BaseModule.add(resultObject, "message", error.getMessage());
                            BaseModule.add(resultObject, "extraErrorCode", error.getExtraErrorCode());
                            BaseModule.add(resultObject, "extraErrorMessage", error.getExtraErrorMessage());
                            BaseModule.add(resultObject, "additionalInfo", error.getAdditionalInfo());

                            bridgeContext.callBackResult(resultObject);

                            SdkLog.e("SdkInteraction", String.format("getAccurateLocation fail. error: %s", error.toString()));
                        } catch (Exception e) {
                            // Any exception while building the error payload also ends in an
                            // empty-object callback.
                            bridgeContext.callBackResult(new JSONObject());

                            SdkLog.e("SdkInteraction", String.format("getAccurateLocation location to json error: %s", e));
                        }
                    }
                });
    }

    /**
     * 上报数据，结果通过requestReportPoiDataResult事件返回
     *
     * @param object   data数据对应JSON，包含dataSet、primaryKey、properties字段，可选字段为latitude、longitude
     * @param callback 未使用
     */
    @GBridgeMethod(callName = "requestReportPoiData")
    public void reportPoiData(@GBridgeParam(value = "data") JSONObject object,
                              @GBridgeParam GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "reportPoiData");

        // When "properties" is absent, props stays empty and is still passed to the service.
        JSONObject properties = object.optJSONObject("properties");

        Map<String, String> props = new HashMap<>();
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into a string, so a number 5 becomes "5" and a
                // nested object becomes its JSON text.
                props.put(key, properties.optString(key));
            }
        }

        ILocationService service = ServiceManager.get().getService(ILocationService.class);
        Activity activity = mGameApplication.getCurrentActivity();

        // optString returns an empty string when the key is absent, so a missing dataSet or
        // primaryKey reaches the service as "" and not as null.
        String dataSet = object.optString("dataSet");
        String primaryKey = object.optString("primaryKey");

        // Registered before the service call so the event name is known on the tunnel before
        // either callback can send on it.
        GBridgeManager.registerEvent(mTunnel, REPORT_RESULT);

        // Both keys must be present to use the explicit-coordinate overload; if only one is given,
        // the overload without coordinates is used.
        if (object.has("latitude") && object.has("longitude")) {
            double latitude = object.optDouble("latitude");
            double longitude = object.optDouble("longitude");
            // The coordinates are passed longitude first, then latitude, in this overload's
            // argument order.
            service.reportPoiData(activity, dataSet, primaryKey, props, longitude, latitude, new LbsCallback<NoDataResult>() {
                @Override
                public void onSuccess(NoDataResult result) {
                    JSONObject resultObject = new JSONObject();
                    BaseModule.add(resultObject, "code", 0);
                    BaseModule.add(resultObject, "message", "report poi data success");
                    GBridgeManager.sendEvent(mTunnel, REPORT_RESULT, resultObject);
                }

                @Override
                public void onFailed(GSDKError error) {
                    JSONObject resultObject = new JSONObject();
                    BaseModule.add(resultObject, "code", error.getCode());
                    BaseModule.add(resultObject, "message", error.getMessage());
                    BaseModule.add(resultObject, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(resultObject, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(resultObject, "additionalInfo", error.getAdditionalInfo());
                    GBridgeManager.sendEvent(mTunnel, REPORT_RESULT, resultObject);
                }
            });
        } else {
            service.reportPoiData(activity, dataSet, primaryKey, props, new LbsCallback<NoDataResult>() {
                @Override
                public void onSuccess(NoDataResult result) {
                    JSONObject resultObject = new JSONObject();
                    BaseModule.add(resultObject, "code", 0);
                    BaseModule.add(resultObject, "message", "report poi data success");
                    GBridgeManager.sendEvent(mTunnel, REPORT_RESULT, resultObject);
                }

                @Override
                public void onFailed(GSDKError error) {
                    JSONObject resultObject = new JSONObject();
                    BaseModule.add(resultObject, "code", error.getCode());
                    BaseModule.add(resultObject, "message", error.getMessage());
                    BaseModule.add(resultObject, "extraErrorCode", error.getExtraErrorCode());
                    BaseModule.add(resultObject, "extraErrorMessage", error.getExtraErrorMessage());
                    BaseModule.add(resultObject, "additionalInfo", error.getAdditionalInfo());
                    GBridgeManager.sendEvent(mTunnel, REPORT_RESULT, resultObject);
                }
            });
        }
    }

    /**
     * 获取最近的POI点，用于LBS接口，结果通过requestGetPoiDataResult事件返回
     *
     * @param request          JSON。包含dataSet、minDistance、maxDistance、num、filters字段，可选字段为latitude、longitude
     * @param callback         未使用
     */
    @GBridgeMethod(callName = "requestGetNearPoiData")
    public void getNearPoiData(@GBridgeParam("data") JSONObject request,
                               @GBridgeParam GBridgeContext callback) {
        SdkLog.i("SdkInteraction", "getNearPoiData");

        ILocationService service = ServiceManager.get().getService(ILocationService.class);

        Activity activity = mGameApplication.getCurrentActivity();

        String dataSet = request.optString("dataSet");
        // optDouble gives NaN for a missing distance, and optInt gives 0 for a missing "num";
        // these values are passed to the service unchanged.
        double minRadius = request.optDouble("minDistance");
        double maxRadius = request.optDouble("maxDistance");
        int maxPoi = request.optInt("num");
        // If "filters" is a JSON array, optString returns its JSON text, which parseFilter then
        // decodes with Gson.
        List<PoiFilter> filters = parseFilter(request.optString("filters"));

        // One callback object serves both overloads below, so the event payload has the same shape
        // either way.
        LbsCallback<NearPoiDataResult> lbsCallback = new LbsCallback<NearPoiDataResult>() {
            @Override
            public void onSuccess(NearPoiDataResult data) {
                JSONObject resultObject = new JSONObject();
                BaseModule.add(resultObject, "code", 0);
                BaseModule.add(resultObject, "message", "get poi data success");
                // The service result is first converted to the bridge model and then to JSON under
                // "data"; the debug log below repeats that conversion.
                BaseModule.add(resultObject, "data", JsonMapper.toJson(GMLocationMapper.convert(data)));
                SdkLog.d("LocationModule",JsonMapper.toJson(GMLocationMapper.convert(data)).toString());
                GBridgeManager.sendEvent(mTunnel, GET_RESULT, resultObject);
            }

            @Override
            public void onFailed(GSDKError error) {
                JSONObject resultObject = new JSONObject();
                BaseModule.add(resultObject, "code", error.getCode());
                BaseModule.add(resultObject, "message", error.getMessage());
                BaseModule.add(resultObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(resultObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(resultObject, "additionalInfo", error.getAdditionalInfo());
                GBridgeManager.sendEvent(mTunnel, GET_RESULT, resultObject);
            }
        };

        // Registered before either service call below, for the same reason as the report event.
        GBridgeManager.registerEvent(mTunnel, GET_RESULT);

        if (request.has("latitude") && request.has("longitude")) {
            SdkLog.i("SdkInteraction", "getNearPoiData with latitude and longitude");

            // With explicit coordinates no activity is passed; the other overload takes the
            // activity.
            double longitude = request.optDouble("longitude");
            double latitude = request.optDouble("latitude");
            service.getNearPoiData(dataSet, minRadius, maxRadius, longitude, latitude, maxPoi, filters, lbsCallback);
        } else {
            SdkLog.i("SdkInteraction", "getNearPoiData without latitude and longitude");

            service.getNearPoiData(activity, dataSet, minRadius, maxRadius, maxPoi, filters, lbsCallback);
        }
    }

    /**
     * 删除POI点，用于LBS接口，
     *
     * @param primaryKeys 想要删除的所有点的所有primaryKey，组成的一个list。
     */
    @GBridgeMethod(callName = "requestDeletePoiData")
    public void delPoiData(@GBridgeParam("dataSet") String dataSet,
                           @GBridgeParam("primaryKeys") List<String> primaryKeys,
                           @GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "delPoiData");

        ILocationService service = ServiceManager.get().getService(ILocationService.class);

        // Unlike report and query, the outcome goes back through the bridge context callback, and
        // no event is registered.
        service.deletePoiPoint(dataSet, primaryKeys, new LbsCallback<NoDataResult>() {
            @Override
            public void onSuccess(NoDataResult data) {
                JSONObject resultObject = new JSONObject();
                BaseModule.add(resultObject, "code", 0);
                BaseModule.add(resultObject, "message", "delete poi data success");
                bridgeContext.callBackResult(resultObject);
            }

            @Override
            public void onFailed(GSDKError error) {
                JSONObject resultObject = new JSONObject();
                BaseModule.add(resultObject, "code", error.getCode());
                BaseModule.add(resultObject, "message", error.getMessage());
                BaseModule.add(resultObject, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(resultObject, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(resultObject, "additionalInfo", error.getAdditionalInfo());
                bridgeContext.callBackResult(resultObject);
            }
        });
    }

    /**
     * Turns a JSON array of bridge filters into service filters, copying key, value and op from
     * each entry; for example, two entries give a list of two PoiFilter objects in the same order.
     */
    private List<PoiFilter> parseFilter(String json) {
        if (json == null) {
            return Collections.emptyList();
        }
        // The anonymous TypeToken subclass keeps the generic List<GMPoiFilter> type so Gson knows
        // the element class.
        Type type = new TypeToken<List<GMPoiFilter>>() {
        }.getType();
        List<GMPoiFilter> filters = GSON.fromJson(json, type);

        // A null or empty Gson result gives an immutable empty list and not a new ArrayList.
        if (filters == null || filters.isEmpty()) {
            return Collections.emptyList();
        }
        List<PoiFilter> result = new ArrayList<>(filters.size());
        for (GMPoiFilter gFilter : filters) {
            result.add(new PoiFilter(gFilter.getKey(), gFilter.getValue(), gFilter.getOp()));
        }

        return result;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
