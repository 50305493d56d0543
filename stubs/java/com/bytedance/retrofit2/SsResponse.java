// Stand-in for the retrofit fork (com.bytedance.retrofit2): an HTTP answer, read from a served
// com.squareup retrofit2 Response.
package com.bytedance.retrofit2;

import java.io.IOException;

public final class SsResponse<T> {
    private final retrofit2.Response<T> response;

    SsResponse(retrofit2.Response<T> response) {
        this.response = response;
    }

    public T body() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String errorBody() {
        try {
            return response.errorBody() == null ? null : response.errorBody().string();
        } catch (IOException e) {
            return null;
        }
    }
}
