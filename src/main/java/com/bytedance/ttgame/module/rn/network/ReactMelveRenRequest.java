/*
 * Wraps a retrofit2 call whose body arrives as a String and exposes it through the engine's
 * NetworkResponse interface. When the caller's class is String the body is passed through as-is;
 * otherwise Gson turns it into that class. enqueue, isExecuted, cancel and isCanceled all delegate
 * to the wrapped call, and each does nothing or returns false when that call is null.
 */
package com.bytedance.ttgame.module.rn.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.engine.network.NetworkCallback;
import com.bytedance.ttgame.engine.network.NetworkResponse;
import com.google.gson.Gson;

import java.io.IOException;

public class ReactMelveRenRequest<T> implements NetworkResponse<T> {
    Call netCalls;
    Class<T> clazz;

    public ReactMelveRenRequest(Call netCalls, Class<T> clazz) {
        this.netCalls = netCalls;
        this.clazz = clazz;
    }

    @Override
    public void enqueue(final NetworkCallback<T> callback) {
        // With no wrapped call, enqueue returns without invoking the callback, so the caller gets
        // neither success nor failure.
        if (netCalls != null) {
            netCalls.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    // A null response or null body is reported as an IOException with the message
                    // "empty response" instead of being delivered as a null result.
                    if (response != null && response.body() != null) {
                        String s = response.body();
                        try {
                            // Deserialize unless the caller asked for the raw string
                            T result = clazz != String.class ? new Gson().fromJson(s, clazz) : (T) s;
                            // The HTTP status code is passed along but not checked, so a non-2xx
                            // reply with a body still arrives here as a success.
                            callback.onResponse(ReactMelveRenRequest.this, result, response.code());
                        } catch (Exception e) {
                            // Reached when Gson cannot map the body onto clazz, and also when
                            // callback.onResponse itself throws, in which case the callback sees
                            // onResponse followed by onFailure.
                            callback.onFailure(ReactMelveRenRequest.this, e);
                        }
                    } else {
                        callback.onFailure(ReactMelveRenRequest.this, new IOException("empty response"));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    callback.onFailure(ReactMelveRenRequest.this, t);
                }
            });
        }
    }

    @Override
    public boolean isExecuted() {
        return netCalls != null ? netCalls.isExecuted() : false;
    }

    @Override
    public void cancel() {
        // Any exception thrown by the underlying cancel is swallowed.
        try {
            if (netCalls != null) {
                netCalls.cancel();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isCanceled() {
        return netCalls != null ? netCalls.isCanceled() : false;
    }
}
