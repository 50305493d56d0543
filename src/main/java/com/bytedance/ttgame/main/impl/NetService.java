/*
 * Builds retrofit clients that share one OkHttp client, adapters and converters, and sends raw
 * POSTs through them. Common event parameters from AppLogService can be added to a POST's query.
 */
package com.bytedance.ttgame.main.impl;

import com.bytedance.retrofit2.SsCallAdapterFactory;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTHttpApi;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** HTTP for the modules: retrofit clients over one OkHttp client, and plain posts. */
public class NetService implements IRetrofitService, TTHttpApi {
    /**
     * All retrofit clients made here share this client, so they share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final AppLogService appLog;

    public NetService(AppLogService appLog) {
        this.appLog = appLog;
    }

    interface PostApi {
        @POST
        retrofit2.Call<String> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    /** A URL that does not end with "/" is taken up to its last "/". */
    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(baseUrl).resolve("./"))
                .client(client)
                .addCallAdapterFactory(new SsCallAdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The returned IRetrofit creates its services from this Retrofit.
        return retrofit::create;
    }

    @Override
    public String doPost(IRetrofit retrofit, String url, Map<String, String> headers, TTHttpBody body,
                         boolean addCommonParams) throws IOException {
        // A malformed url throws IllegalArgumentException before any request is made.
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        if (addCommonParams) {
            // Reads the live common parameters and appends them to the query. For example,
            // ".../x?a=1" with common {b:2} becomes ".../x?a=1&b=2". A name already in the query
            // is added again, not replaced.
            for (Map.Entry<String, String> param : appLog.getCommonParams().entrySet()) {
                target.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        // A body with no mime type is sent as application/json.
        String mimeType = body.mimeType == null ? "application/json" : body.mimeType;
        Response<String> response = retrofit.create(PostApi.class)
                .post(target.build().toString(), headers == null ? Collections.<String, String>emptyMap() : headers,
                        RequestBody.create(MediaType.get(mimeType), body.body))
                .execute();
        // execute is synchronous. A status outside 200 to 299 becomes an IOException carrying the
        // code.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " from " + url);
        }
        // Can be null, for example when the reply has no body.
        return response.body();
    }
}
