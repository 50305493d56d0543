/*
 * Static wrappers that send HTTP requests through BRNManager and return its NetworkResponse. Each
 * method first packs its arguments into an array for PatchProxy.proxy, with booleans boxed as Byte
 * 1 or 0, and returns the cast proxy result in place of its own body when that result is non-null.
 * The wrappers differ only in which of params, headers, tag, extra headers and access key reach
 * requestNetwork, and in the flag after accessKey: false for the first two, true for the rest.
 * reportAllBundles builds a report URL and delegates to requestNetworkWithOptions.
 */
package com.bytedance.ttgame.engine.api;

import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.ttgame.engine.network.NetworkResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class NetworkApi {
    /**
     * Static and public, passed as the redirect to every PatchProxy.proxy call in this class;
     * nothing here assigns it.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Forwards params and body; headers, tag, extra headers and access key go as null and both
     * trailing flags as false.
     */
    public static <T> NetworkResponse requestNetworkWithParams(boolean isPost, boolean useCache, String url, Map<String, Object> params,
                                                               Map<String, Object> body, Class<T> responseClass) {
        // The array mirrors the parameter order, with each boolean turned into Byte 1 for true and
        // 0 for false.
        Object[] objects = new Object[]{new Byte(isPost ? (byte) 1 : (byte) 0), new Byte(useCache ? (byte) 1 : (byte) 0), url, params, body, responseClass};
        PatchProxyResult proxyResult = PatchProxy.proxy(objects, null, patchRedirect, true, "bcbeb73a720c47e45273d4923df85186");
        if (proxyResult != null) {
            return (NetworkResponse) proxyResult.result;
        }
        return BRNManager.newInstance().requestNetwork(isPost, useCache, url, params, null, body, responseClass, null, null, null, false, false);
    }

    /**
     * Same as requestNetworkWithParams, but sends a String-to-String header map in the headers
     * slot and null in the params slot.
     */
    public static <T> NetworkResponse requestNetworkWithHeaders(boolean isPost, boolean useCache, String url, Map<String, String> headers, Map<String, Object> body, Class<T> responseClass) {
        Object[] objects = new Object[]{new Byte(isPost ? (byte) 1 : (byte) 0), new Byte(useCache ? (byte) 1 : (byte) 0), url, headers, body, responseClass};
        PatchProxyResult proxyResult = PatchProxy.proxy(objects, null, patchRedirect, true, "88a7d854a793c684060629b050e4f148");
        if (proxyResult != null) {
            return (NetworkResponse) proxyResult.result;
        }
        return BRNManager.newInstance().requestNetwork(isPost, useCache, url, null, headers, body, responseClass, null, null, null, false, false);
    }

    /**
     * Forwards every argument and passes true in the flag slot after accessKey, with extraFlag
     * placed last.
     */
    public static <T> NetworkResponse requestNetworkWithOptions(boolean isPost, boolean useCache, String url, Map<String, Object> params, Map<String, String> headers,
                                                                Map<String, Object> body, Class<T> responseClass, Object tag, Map<String, String> extraHeaders, String accessKey, boolean extraFlag) {
        Object[] objects = new Object[]{new Byte(isPost ? (byte) 1 : (byte) 0), new Byte(useCache ? (byte) 1 : (byte) 0), url, params, headers, body, responseClass, tag, extraHeaders, accessKey, new Byte(extraFlag ? (byte) 1 : (byte) 0)};
        PatchProxyResult proxyResult = PatchProxy.proxy(objects, null, patchRedirect, true, "09b5ae6d03a2126de8cb47a687511a90");
        if (proxyResult != null) {
            return (NetworkResponse) proxyResult.result;
        }
        return BRNManager.newInstance().requestNetwork(isPost, useCache, url, params, headers, body, responseClass, tag, extraHeaders, accessKey, true, extraFlag);
    }

    /**
     * Like requestNetworkWithOptions, but calls requestNetworkWithTimeout and hands it
     * timeoutConfig unchanged as the final argument.
     */
    public static <T> NetworkResponse requestNetworkWithTimeout(boolean isPost, boolean useCache, String url, Map<String, Object> params, Map<String, String> headers, Map<String, Object> body, Class<T> responseClass, Object tag, Map<String, String> extraHeaders, String accessKey, boolean extraFlag, HashMap timeoutConfig) {
        Object[] objects = new Object[]{new Byte(isPost ? (byte) 1 : (byte) 0), new Byte(useCache ? (byte) 1 : (byte) 0), url, params, headers, body, responseClass, tag, extraHeaders, accessKey, new Byte(extraFlag ? (byte) 1 : (byte) 0), timeoutConfig};
        PatchProxyResult proxyResult = PatchProxy.proxy(objects, null, patchRedirect, true, "874132175579303014495ea13272eb53");
        if (proxyResult != null) {
            return (NetworkResponse) proxyResult.result;
        }
        return BRNManager.newInstance().requestNetworkWithTimeout(isPost, useCache, url, params, headers, body, responseClass, tag, extraHeaders, accessKey, true, extraFlag, timeoutConfig);
    }

    public static <T> NetworkResponse reportAllBundles(Map<String, Object> body, String appId, String accessKey, Class<T> responseClass) {
        Object[] objects = new Object[]{body, appId, accessKey, responseClass};
        PatchProxyResult proxyResult = PatchProxy.proxy(objects, null, patchRedirect, true, "a7fa22dab671dc06a1971d5fd0479e39");
        if (proxyResult != null) {
            return (NetworkResponse) proxyResult.result;
        }
        // No separator is added, so the host must end with a slash: host "H/" and appId "42" give
        // "H/gumiho/api/v3/42/all_bundle/report".
        String reportAPI = BRNManager.newInstance().getGumihoHost() + "gumiho/api/v3/" + appId + "/all_bundle/report";
        // Sent as a POST without cache; only body, accessKey and responseClass are supplied, and
        // params, headers, tag and extra headers are null.
        return requestNetworkWithOptions(true, false, reportAPI, null, null, body, responseClass, null, null, accessKey, true);
    }
}
