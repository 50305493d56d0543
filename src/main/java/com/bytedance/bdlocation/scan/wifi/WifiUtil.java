/*
 * Static helpers that turn the access point list into a Gson JsonArray and give the current time
 * in whole seconds.
 */
package com.bytedance.bdlocation.scan.wifi;

import android.content.Context;

import com.bytedance.bdlocation.network.model.WifiInfo;
import com.bytedance.bdlocation.utils.json.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Wi-Fi helpers: the time unit of the uploads and the access point list as JSON. */
public final class WifiUtil {
    private WifiUtil() {
    }

    public static long getCurrentTimeSeconds() {
        // Integer division truncates: 12345678 ms gives 12345 s.
        return System.currentTimeMillis() / 1000;
    }

    /** The connected and scanned access points as the last scan left them; null when none can be read. */
    public static JsonArray getWifiInfoJson(Context context, Object bpeaCert) {
        // The cert is passed on to the reader unchanged.
        List<WifiInfo> infos = WifiInfoManager.getWifiInfos(context, bpeaCert, true);
        if (infos == null) {
            return null;
        }
        JsonElement tree = JsonUtil.toJsonTreeSafely(infos, new TypeToken<List<WifiInfo>>() {
        }.getType());
        // Returns null when the reader gives nothing, serialization fails or the tree is not an
        // array, so callers only need a null check.
        return tree != null && tree.isJsonArray() ? tree.getAsJsonArray() : null;
    }
}
