/*
 * Runs HTTP requests off the calling thread and hands each result to native code through JNI.
 * bridgeSendRequest queues a task on GameSdkCommonUtil's cached thread pool, and that task runs
 * sendRequest with HttpURLConnection. sendRequest reports through sCallback, which flattens the
 * response headers into one string before calling
 * GameSdkUrlRequestBridgeJni.get().notifyUrlRequestBridgeComplete. Every method here first calls
 * PatchProxy.proxy with the shared changeQuickRedirect field and skips its own body when that call
 * returns non-null.
 */
package com.melveren.gsdk.net.impl;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.org.chromium.base.annotations.JNINamespace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JNINamespace("cronet")
public class GameSdkUrlRequestBridge {
    private static final String TAG = "GameSdkUrlRequestBridge";
    /**
     * Passed to every PatchProxy.proxy guard in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Completion callback used by bridgeSendRequest; it turns the header map into "key:value\r\n"
     * lines and passes the other four values through unchanged.
     */
    private static UrlRequestBridgeCallback sCallback = (String requestId, int responseCode, String responseBody, Map<String, String> headers, String exception) -> {
        if (PatchProxy.proxy(new Object[]{requestId, Integer.valueOf(responseCode), responseBody, headers, exception}, null,
                GameSdkUrlRequestBridge.changeQuickRedirect, true, "210dccfcd7cf7f5eaf63247b7d01303d") != null) {
            return;
        }

        StringBuilder retHeaders = new StringBuilder();

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Skips null or empty keys, which drops the status-line entry that
            // HttpURLConnection.getHeaderFields stores under a null key.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            // For example, {"Content-Type"="text/html", "Server"="x"} yields
            // "Content-Type:text/html\r\nServer:x\r\n" in the map's iteration order, with no space
            // after the colon.
            retHeaders.append(entry.getKey()).append(":").append(entry.getValue()).append("\r\n");
        }
        // An empty map, as on the failure path or any non-200 response, yields an empty header
        // string.
        GameSdkUrlRequestBridgeJni.get().notifyUrlRequestBridgeComplete(requestId, responseCode, responseBody, retHeaders.toString(), exception);

    };

    /**
     * Takes headers as Object and returns at once; the request runs later on a pool thread, so its
     * result arrives only through sCallback.
     */
    public static void bridgeSendRequest(String requestId, String requestType, String urlStr, Object headers, String postBody) {
        if (PatchProxy.proxy(new Object[]{requestId, requestType, urlStr, headers, postBody}, null, changeQuickRedirect, true,
                "f0d0b82b37214ac9c02522f311a4c7de") != null) {
            return;
        }
        GameSdkCommonUtil.getCachedThreadPool().execute(() -> {
            if (PatchProxy.proxy(new Object[]{requestId, requestType, urlStr, headers, postBody}, null, changeQuickRedirect, true,
                    "5cb0b0fbe609d5f738f37203c986bd98") != null) {
                return;
            }
            try {
                // The cast expects a Map of strings; a ClassCastException here, or any other
                // exception escaping sendRequest, is only printed.
                sendRequest(requestId, requestType, urlStr, (Map<String, String>) headers, postBody, sCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Does the blocking HTTP exchange on the current thread and reports through callback, with an
     * empty error string on success or the exception's text on failure.
     */
    private static void sendRequest(final String requestId, String requestType, String urlStr, Map<String, String> headers, String postBody, UrlRequestBridgeCallback callback) {
        if (PatchProxy.proxy(new Object[]{requestId, requestType, urlStr, headers, postBody, callback}, null,
                changeQuickRedirect, true, "8143b8f0b437d960f125d0ba25eb3c5c") != null) {
            return;
        }

        // Defaults reported when no 200 body is read: an empty body and code -1.
        String response = "";
        int responseCode = -1;
        OutputStream os = null;
        HashMap<String, String> responseHeaders = new HashMap<>();

        // Exact, case-sensitive match; only "POST" enables output and body writing.
        final boolean doPost = "POST".equals(requestType);

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod(requestType);

            if (doPost) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
            }
            // headers must be non-null; setRequestProperty replaces any earlier value set for the
            // same key.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // The body is written only for a POST with a non-empty body, encoded by getBytes() in
            // the platform default charset.
            if (doPost && !TextUtils.isEmpty(postBody)) {
                os = urlConnection.getOutputStream();
                os.write(postBody.getBytes());
            }
            responseCode = urlConnection.getResponseCode();
            // Only a 200 response has its headers and body read; any other code, for example 404,
            // is reported with an empty body and empty headers.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                getResponseHeaders(urlConnection, responseHeaders);
                response = getResponseAsString(urlConnection.getInputStream());
            }
            if (callback != null) {
                callback.onUrlRequestBridgeComplete(requestId, responseCode, response, responseHeaders, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are always reported with a response code of -1.
            if (callback != null) {
                callback.onUrlRequestBridgeComplete(requestId, -1, response, responseHeaders, e.toString());
            }
        } finally {
            // Only the request output stream is closed here; the response stream is closed inside
            // getResponseAsString.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads line by line in the default charset and joins lines with no separator, so "a\nb\n"
     * becomes "ab"; the reader, and with it the stream, is closed even when reading throws.
     */
    private static String getResponseAsString(InputStream in) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, null, changeQuickRedirect, true,
                "f6efef363bdd9d6fce679db59690fe42");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder result = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } finally {
            reader.close();
        }
        return result.toString();
    }

    /**
     * Copies each response header into responseHeaders as one string, including the null-keyed
     * status-line entry that sCallback later skips.
     */
    private static void getResponseHeaders(HttpURLConnection urlConnection, Map<String, String> responseHeaders) {
        if (PatchProxy.proxy(new Object[]{urlConnection, responseHeaders}, null, changeQuickRedirect, true,
                "289619d62ef01fa80846c8eb4b804330") != null) {
            return;
        }
        Map<String, List<String>> map = urlConnection.getHeaderFields();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<String> val = entry.getValue();
            StringBuilder sb = new StringBuilder();
            // Multiple values are joined with no separator, so ["a","b"] becomes "ab"; a single
            // value is copied as is.
            if (val.size() > 1) {
                for (String v : val) {
                    sb.append(v);
                }
            } else {
                sb.append(val.get(0));
            }
            responseHeaders.put(key, sb.toString());
        }
    }

    /**
     * Implemented by GameSdkUrlRequestBridgeJni, which sCallback reaches through
     * GameSdkUrlRequestBridgeJni.get().
     */
    interface Natives {
        void notifyUrlRequestBridgeComplete(String requestId, int responseCode, String responseBody, String header, String exception);
    }

    private interface UrlRequestBridgeCallback {
        void onUrlRequestBridgeComplete(String requestId, int responseCode, String responseBody, Map<String, String> responseHeaders, String error);
    }
}
