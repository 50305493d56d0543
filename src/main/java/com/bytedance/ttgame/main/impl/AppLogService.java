/*
 * Builds each event by merging its parameters with the common ones, logs it locally, and queues it
 * to be posted as JSON. A single sender thread keeps posts in call order. NetService also reads
 * the common parameters to tag its requests.
 */
package com.bytedance.ttgame.main.impl;

import android.util.Log;

import com.bytedance.ttgame.main.internal.applog.IAppLogService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's event log: each event with the common parameters, written to the device log and sent,
 * in order, to the app log collector at {@code <gsdk_server_url>applog/collect}.
 */
public class AppLogService implements IAppLogService {
    /**
     * A concurrent map, because onEvent iterates it while putCommonParams may write to it from
     * another thread.
     */
    private final Map<String, String> commonParams = new ConcurrentHashMap<>();
    /**
     * A single thread, so events reach the collector in the order onEvent was called.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void putCommonParams(Map<String, String> params, boolean replace) {
        if (replace) {
            commonParams.clear();
        }
        commonParams.putAll(params);
    }

    /**
     * Returns the live map rather than a copy, so later changes show through to holders such as
     * NetService.
     */
    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public void onEvent(String event, JSONObject params) {
        try {
            // Copies the caller's object through its JSON text so the additions below never change
            // it. Null params become an empty object.
            JSONObject line = new JSONObject(params == null ? "{}" : params.toString());
            // Common parameters overwrite event parameters of the same name. For example, event
            // {"a":1} with common {"a":"x"} is sent with a:"x".
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                line.put(entry.getKey(), entry.getValue());
            }
            Log.i("AppLog", event + " " + line);
            String body = new JSONObject().put("event", event).put("params", line).toString();
            String url = ChannelConstants.GSDK_SERVER_URL + "applog/collect";
            // The body and URL are fixed here on the calling thread. Only the network call runs on
            // the sender thread.
            sender.execute(() -> send(url, body));
        } catch (JSONException e) {
            Log.e("AppLog", "event " + event + " not logged", e);
        }
    }

    private void send(String url, String body) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        // try-with-resources closes the response, which releases the connection back to the
        // client.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.w("AppLog", "collector answered " + response.code());
            }
        } catch (IOException e) {
            // There is no retry; an event that fails to send is dropped after this log line.
            Log.w("AppLog", "event not sent: " + e);
        }
    }
}
