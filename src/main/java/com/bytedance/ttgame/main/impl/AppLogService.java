package com.bytedance.ttgame.main.impl;

import android.util.Log;

import com.bytedance.ttgame.main.internal.applog.IAppLogService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's event log: each event with the common parameters, written to the device log. */
public class AppLogService implements IAppLogService {
    private final Map<String, String> commonParams = new ConcurrentHashMap<>();

    @Override
    public void putCommonParams(Map<String, String> params, boolean replace) {
        if (replace) {
            commonParams.clear();
        }
        commonParams.putAll(params);
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public void onEvent(String event, JSONObject params) {
        try {
            JSONObject line = new JSONObject(params == null ? "{}" : params.toString());
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                line.put(entry.getKey(), entry.getValue());
            }
            Log.i("AppLog", event + " " + line);
        } catch (JSONException e) {
            Log.e("AppLog", "event " + event + " not logged", e);
        }
    }
}
