/*
 * Turns a list of BDBleInfo scan results into a Gson JsonArray through JsonUtil.toJsonTreeSafely
 * with an explicit List<BDBleInfo> type, returning null for null input or when the conversion
 * yields no array; BDShakeScanTask stores the result as its cached Bluetooth data.
 */
package com.bytedance.bdlocation_impl.shake;

import com.bytedance.bdlocation.scan.bluetooth.BDBleInfo;
import com.bytedance.bdlocation.utils.json.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ShakeInfoUtil {

    public static JsonArray getBleInfoArray(List<BDBleInfo> scanInfo) {
        if (scanInfo == null) return null;
        JsonElement jsonElement = JsonUtil.toJsonTreeSafely(scanInfo, new TypeToken<List<BDBleInfo>>() {
        }.getType());
        if (jsonElement != null && jsonElement.isJsonArray()) {
            return jsonElement.getAsJsonArray();
        } else {
            return null;
        }
    }
}
