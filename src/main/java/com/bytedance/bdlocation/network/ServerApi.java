/*
 * Builds JSON uploads and posts them to the location server. Every public method starts from
 * body(), which puts the init config's identifiers under "header". It then adds its own fields and
 * hands the tree to post(). post() sends it synchronously and reduces the answer to a boolean. It
 * blocks the calling thread until the server answers or the call fails, and one client and one
 * Gson are shared by all uploads.
 */
package com.bytedance.bdlocation.network;

import android.content.Context;

import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.init.LocationInitConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.network.model.LocationInfo;
import com.bytedance.bdlocation.network.model.ShakeUploadInfo;
import com.bytedance.bdlocation.scan.wifi.WifiInfoManager;
import com.bytedance.bdlocation.utils.cell.BaseStationHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The location SDK's uploads to its server (the init config's base URL); each answers {"code": 0} on success. */
public final class ServerApi {
    /**
     * One client serves every upload, so connections and threads are reused across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private ServerApi() {
    }

    /** A shake upload, or with isRefresh only its name, extra and time; tried up to tries times. */
    public static boolean uploadShakeInfo(ShakeUploadInfo info, boolean isRefresh, int tries) {
        JsonObject body = body();
        body.add("shake", GSON.toJsonTree(info));
        body.addProperty("is_refresh", isRefresh);
        // A tries value of zero or less still makes one attempt. With 3, it posts at most three
        // times, resends the same body and stops at the first success.
        for (int i = 0; i < Math.max(1, tries); i++) {
            if (post("location/v1/shake", body)) {
                return true;
            }
        }
        return false;
    }

    /** A fix with the access points, cells and passive GPS fix the device has. */
    public static boolean uploadLocation(String source, int triggerType, LocationInfo location, Object cert) {
        Context context = BDLocationConfig.getContext();
        JsonObject body = body();
        body.addProperty("source", source);
        body.addProperty("trigger_type", triggerType);
        body.add("location", GSON.toJsonTree(location));
        // The caller's cert is passed on to the Wi-Fi reader unchanged.
        body.add("wifi", GSON.toJsonTree(WifiInfoManager.getWifiInfos(context, cert, true)));
        // Cell data is optional: a RuntimeException while reading it is logged, and the upload
        // goes on without "base_station".
        try {
            body.add("base_station", GSON.toJsonTree(new BaseStationHelper(context).getBaseStation(source)));
        } catch (RuntimeException e) {
            Logger.i("no base station: " + e);
        }
        body.add("gps", GSON.toJsonTree(BDLocationConfig.getGPSCacheEntity()));
        return post("location/v1/upload", body);
    }

    /** The device's location state when no fix is uploaded. */
    public static boolean uploadDeviceStatus(String source, int locationStatusCode) {
        JsonObject body = body();
        body.addProperty("source", source);
        body.addProperty("location_status", locationStatusCode);
        // The location switch and permission are read at send time, not passed in by the caller.
        body.addProperty("location_enabled", LocationUtil.isLocationEnabled());
        body.addProperty("location_permission", LocationUtil.allowUseLocation(false));
        return post("location/v1/device_status", body);
    }

    /**
     * Holds the header shared by every upload. String.valueOf turns a null locale into the text
     * "null" instead of leaving the field out.
     */
    private static JsonObject body() {
        LocationInitConfig config = BDLocationConfig.getInitConfig();
        JsonObject header = new JsonObject();
        header.addProperty("app_id", config.appId);
        header.addProperty("did", config.did);
        header.addProperty("channel", config.channel);
        header.addProperty("package_name", config.packageName);
        header.addProperty("app_version", config.appVersion);
        header.addProperty("world_view", config.worldView);
        header.addProperty("locale", String.valueOf(config.locale));
        JsonObject body = new JsonObject();
        body.add("header", header);
        return body;
    }

    private static boolean post(String path, JsonObject body) {
        // The path is appended with no separator, so only a base URL ending in a slash yields
        // base/location/v1/upload.
        Request request = new Request.Builder().url(BDLocationConfig.getBaseUrl() + path)
                .post(RequestBody.create(JSON, GSON.toJson(body))).build();
        // try-with-resources closes the response so its connection is released on every path.
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            // Only a 2xx answer is parsed. An empty body parses to null and a non-JSON body throws
            // a RuntimeException caught below, and both give false.
            JsonObject answer = response.isSuccessful() ? GSON.fromJson(text, JsonObject.class) : null;
            // Success needs a numeric "code" equal to 0. For example, {"code": 0} is true, while
            // {"code": 1} or {} is false.
            return answer != null && answer.has("code") && answer.get("code").getAsInt() == 0;
        } catch (IOException | RuntimeException e) {
            // Network errors and malformed answers are logged and reported as false, so callers
            // only ever see the boolean.
            Logger.e("upload to " + path + " failed", e);
            return false;
        }
    }
}
