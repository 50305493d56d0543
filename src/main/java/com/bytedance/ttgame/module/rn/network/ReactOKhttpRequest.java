/*
 * Adapts an OkHttp call to the engine's NetworkResponse interface. On success it reads the whole
 * body as a string, deserializes it with Gson unless String was requested, and reports the result
 * with the HTTP status code. Transport errors and body-read errors go to onFailure. The status
 * methods and cancel delegate to the wrapped call and treat a null call as not executed and not
 * canceled.
 */
package com.bytedance.ttgame.module.rn.network;

import com.bytedance.ttgame.engine.network.NetworkCallback;
import com.bytedance.ttgame.engine.network.NetworkResponse;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReactOKhttpRequest<T> implements NetworkResponse<T> {
    Call netCalls;
    Class<T> clazz;

    public ReactOKhttpRequest(Call netCalls, Class<T> clazz) {
        this.netCalls = netCalls;
        this.clazz = clazz;
    }

    @Override
    public void enqueue(final NetworkCallback<T> callback) {
        // A null call makes enqueue a no-op and never invokes the callback.
        if (netCalls != null) {
            netCalls.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(ReactOKhttpRequest.this, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String s;
                    try {
                        // string() reads the entire body into memory. If reading fails, the return
                        // stops the method so the callback is not also sent a result.
                        s = response.body().string();
                    } catch (IOException e) {
                        callback.onFailure(ReactOKhttpRequest.this, e);
                        return;
                    }
                    try {
                        // Deserialize unless the caller asked for the raw string
                        T result = clazz != String.class ? new Gson().fromJson(s, clazz) : (T) s;
                        // The status code is not checked here, so for example a 500 reply with a
                        // JSON error body still goes to onResponse, and the callback must inspect
                        // the code.
                        callback.onResponse(ReactOKhttpRequest.this, result, response.code());
                    } catch (Exception e) {
                        // Also catches exceptions thrown from inside callback.onResponse, which
                        // then produce a second, failure callback.
                        callback.onFailure(ReactOKhttpRequest.this, e);
                    }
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
        try {
            if (null != netCalls) {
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
