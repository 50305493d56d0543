// Stand-in for the retrofit fork (com.bytedance.retrofit2): the asynchronous answer of a Call.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
