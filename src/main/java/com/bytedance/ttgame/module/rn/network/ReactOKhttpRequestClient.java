/*
 * Builds OkHttp Request objects and holds one shared OkHttpClient behind a lazily created
 * singleton. request chooses a layout from the isMiddle, post and oldForInner flags: a form POST,
 * a JSON POST with finalParam appended to the URL, a plain GET, or a GET whose query carries
 * params, BRNManager common params and finalParam. Callers are expected to run the returned
 * Request on getClient(). Some flag combinations produce null.
 */
package com.bytedance.ttgame.module.rn.network;

import android.util.Pair;

import com.bytedance.react.framework.NetworkUtils;
import com.bytedance.react.framework.core.BRNManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ReactOKhttpRequestClient {
    private static ReactOKhttpRequestClient mOKhttpRequestClient;


    public static ReactOKhttpRequestClient getInstance() {
        // initClient runs only when the instance is first created, so getClient returns a non-null
        // client for any instance obtained here.
        if (mOKhttpRequestClient == null) {
            mOKhttpRequestClient = new ReactOKhttpRequestClient();
            mOKhttpRequestClient.initClient();
        }

        return mOKhttpRequestClient;
    }

    private void initClient(){
        client = new OkHttpClient();
    }

    public OkHttpClient getClient(){
        return client;
    }

    private OkHttpClient client;

    /**
     * The headers are added to the shared builder before branching. Every branch builds from that
     * builder, and the form paths copy it through newBuilder, so the headers carry into each
     * request this method returns.
     */
    public Request request(boolean post,boolean oldForInner,String url, Map<String,Object> params
    ,Map<String,String> dataParams,Map<String, Object> finalParam,Object parm,Map<String, String> additionalHeaders,String jsonParam,boolean Optizations,boolean isMiddle) {
        // Stays null for combinations no branch handles: non-middle POST with oldForInner false,
        // and non-middle GET with oldForInner true.
        Request request = null;
        Request.Builder builder = new Request.Builder();
        if(additionalHeaders!=null && additionalHeaders.size()>0) {
            Iterator<String> it = additionalHeaders.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                builder.addHeader(name, additionalHeaders.get(name));
            }
        }

        if(isMiddle) {
            if (post) {
                if (oldForInner) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    // The request is built first without a body. request.body() is therefore null,
                    // and the real form body built from dataParams replaces it before the POST is
                    // set.
                    request = builder.url(url).build();
                    FormBody body = (FormBody) request.body();
                    // dataParams must be non-null, and every value must be non-null because
                    // toString is called on it. An empty map yields an empty form.
                    for (Map.Entry<String, String> stringStringEntry : dataParams.entrySet()) {
                        body = formBuilder.add(String.valueOf(stringStringEntry.getKey()), stringStringEntry.getValue().toString()).build();
                    }
                    body = formBuilder.build();

                    request = request.newBuilder().post(body).build();
                } else {
                    // finalParam goes into the URL through addCommonParams and must be non-null,
                    // while jsonParam is sent as the UTF-8 JSON body.
                    request = builder.url(addCommonParams(url, finalParam)).build();
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(JSON, jsonParam);
                    request = request.newBuilder().post(requestBody).build();
                }
            } else {
                // This GET uses the URL unchanged and ignores params and finalParam.
                request = builder.url(url).build();
                request = request.newBuilder().get().build();
            }
        }else {
            if (post) {
                if (oldForInner) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    request = builder.url(url).build();
                    FormBody body = (FormBody) request.body();
                    for (Map.Entry<String, String> stringStringEntry : dataParams.entrySet()) {
                        formBuilder.add(String.valueOf(stringStringEntry.getKey()), stringStringEntry.getValue().toString());
                    }
                    Map<String, String> nCommonParams = new HashMap<>();
                    // The common params are copied into a fresh map so that adding access_token
                    // leaves BRNManager's map untouched. Because access_token is put after the
                    // copy, it replaces any access_token entry the common params already had.
                    nCommonParams.putAll(BRNManager.newInstance().getCommonParams());
                    nCommonParams.put("access_token", "$123");
                    if (nCommonParams != null && nCommonParams.size() > 0) {
                        for (Map.Entry<String, String> stringStringEntry : nCommonParams.entrySet()) {
                            formBuilder.add(String.valueOf(stringStringEntry.getKey()), stringStringEntry.getValue().toString());
                        }
                    }
                    body = formBuilder.build();
                    request = request.newBuilder().post(body).build();
                }
            } else {
                if (!oldForInner) {
                    // HttpUrl.parse returns null for a URL it cannot parse, so newBuilder would
                    // then throw a NullPointerException.
                    HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

                    if (params != null) {
                        for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
                            // String.valueOf renders a null key or value as the text "null"
                            // instead of failing.
                            urlBuilder.addQueryParameter(String.valueOf(stringObjectEntry.getKey()), String.valueOf(stringObjectEntry.getValue()));
                        }
                    }

                    Map<String, String> nCommonParams = new HashMap<>();
                    nCommonParams.putAll(BRNManager.newInstance().getCommonParams());
                    nCommonParams.put("access_token", "$123");

                    if (nCommonParams != null && nCommonParams.size() > 0) {
                        for (Map.Entry<String, String> stringStringEntry : nCommonParams.entrySet()) {
                            urlBuilder.addQueryParameter(String.valueOf(stringStringEntry.getKey()), stringStringEntry.getValue().toString());
                        }
                    }

                    // Query parameters are appended in this order: caller params, then common
                    // params with access_token, then finalParam. addQueryParameter appends rather
                    // than replaces, so a key present in two of these maps appears twice.
                    if(finalParam != null && finalParam.size() >0){
                        for(Map.Entry<String, Object> tmpEntry: finalParam.entrySet()){
                            urlBuilder.addQueryParameter(String.valueOf(tmpEntry.getKey()), tmpEntry.getValue().toString());
                        }
                    }

                    request = builder.url(urlBuilder.build()).build();
                }
            }
        }

        return request;
    }

    public  static String addCommonParams(String url, Map<String, Object> additionalParam){
        StringBuilder stringBuilder = new StringBuilder(url);
        if(stringBuilder.toString().indexOf('?')<0){
            stringBuilder.append("?");
        }else{
            stringBuilder.append("&");
        }
        List<Pair<String,String>> normalizedParams = new ArrayList<>();
        for(Map.Entry<String, Object> tmpEntry: additionalParam.entrySet()){
            normalizedParams.add(new Pair<String, String>(tmpEntry.getKey(),String.valueOf( tmpEntry.getValue())));
        }
        stringBuilder.append(NetworkUtils.format(normalizedParams, "UTF-8"));
        return stringBuilder.toString();
    }
}
