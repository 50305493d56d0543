/*
 * Implements IShakeManager by forwarding each call unchanged to static BDShakeConfig methods, so
 * all shake state lives there and the constructor's context is ignored.
 */
package com.bytedance.bdlocation_impl.shake;

import android.content.Context;

import com.bytedance.bdlocation.api.IShakeManager;
import com.bytedance.bdlocation.callback.UploadCallback;

import org.json.JSONObject;

public class ShakeManager implements IShakeManager {

    public ShakeManager(Context context) {

    }

    @Override
    public void startShakeUpload(Object bpeaCert, String action, JSONObject jsonObject, UploadCallback callback) {
        // The callback is cast to ShakeUploadCallback, so passing any other UploadCallback
        // implementation throws ClassCastException; null passes the cast.
        BDShakeConfig.startShakeUpload(bpeaCert, action, jsonObject, (ShakeUploadCallback) callback);
    }

    @Override
    public void startScanTask(Object bpeaCert) {
        BDShakeConfig.startScanTask(bpeaCert);
    }

    @Override
    public void stopScanTask() {
        BDShakeConfig.stopScanTask();
    }

    @Override
    public void setConfig(JSONObject jsonObject) {
        BDShakeConfig.setShakeParams(jsonObject);
    }

}
