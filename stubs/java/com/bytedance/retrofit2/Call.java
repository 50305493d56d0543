// Stand-in for the network library's own retrofit fork (com.bytedance.retrofit2), which can't be
// had here: its Call hands on to a served com.squareup retrofit2 Call (see SsCallAdapterFactory).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

public interface Call<T> extends Cloneable {
    SsResponse<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Request request();
}
