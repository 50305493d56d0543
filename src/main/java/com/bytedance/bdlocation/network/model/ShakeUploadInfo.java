/*
 * Gson serializes this under the shake upload's "shake" field. The Wi-Fi, BLE and extra trees are
 * prebuilt JSON and are embedded as they are.
 */
package com.bytedance.bdlocation.network.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** One shake upload: who asked, where the device is and what radios it sees. */
public class ShakeUploadInfo {
    public String busiName;
    public long subdivisionId;
    public LocationInfo locationInfo;
    public JsonArray wifiInfo;
    public JsonArray bleInfo;
    public long timeStamp;
    public JsonObject extra;
}
