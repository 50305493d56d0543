/*
 * Lets callers trigger a single shake upload with a certificate, action and extras, start or stop
 * the background scan, and push JSON config.
 */
package com.bytedance.bdlocation.api;

import com.bytedance.bdlocation.callback.UploadCallback;

import org.json.JSONObject;

/** The shake feature: one upload of what the device sees, and the background scan behind it. */
public interface IShakeManager {
    void startShakeUpload(Object bpeaCert, String action, JSONObject extra, UploadCallback callback);

    void startScanTask(Object bpeaCert);

    void stopScanTask();

    void setConfig(JSONObject config);
}
