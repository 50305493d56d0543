/*
 * Sends HTTP requests over HttpsURLConnection for the IHttpService contract. doPost and doGet
 * check their inputs and return null when the URL is empty or a POST body is missing. Otherwise
 * both pass to doRequest, which opens the connection, applies the headers, writes any POST body
 * and reads the reply. doRequest does not throw: a failure yields a response with the status
 * reached so far (0 if none), an empty body and whatever headers were captured. Each method first
 * lets PatchProxy supply a replacement result and returns it if one is present.
 */
package com.bytedance.frameworks.baselib.cls.httpservice;

import android.text.TextUtils;

import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class URLConnectionHttpService implements IHttpService {
    private static final String TAG = URLConnectionHttpService.class.getSimpleName();

    private static final String GET_METHOD = "GET";
    private static final String POST_METHOD = "POST";
    /**
     * Connect and read limits are 15000 ms, or 15 seconds, each; a stall past either raises an
     * exception that doRequest turns into an empty-bodied response.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 15000;
    public static ChangeQuickRedirect changeQuickRedirect;

    public HttpResponse doPost(String urlStr, Map<String, String> headers, byte[] requestBody) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlStr, headers, requestBody}, this, changeQuickRedirect, false, "770e90857621f87ed419c2a388ebade7");
        if (result != null) {
            return (HttpResponse) result.result;
        }
        // An empty body counts as invalid, so a POST with zero bytes returns null rather than an
        // HttpResponse; callers must handle null as well as status 0.
        if (TextUtils.isEmpty(urlStr) || requestBody == null || requestBody.length <= 0) {
            return null;
        }
        return doRequest(urlStr, headers, POST_METHOD, requestBody);
    }

    public HttpResponse doGet(String urlStr, Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlStr, headers}, this, changeQuickRedirect, false, "ce8592aec02f29e9f7d52ca0d57843f1");
        if (result != null) {
            return (HttpResponse) result.result;
        }
        if(TextUtils.isEmpty(urlStr)){
            return null;
        }
        return doRequest(urlStr, headers, GET_METHOD, null);
    }

    private HttpResponse doRequest(String urlStr, Map<String, String> headers, String method, byte[] requestBody) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlStr, headers, method, requestBody}, this, changeQuickRedirect, false, "d2a8ea3ce92767a32e325d3c3b8fa646");
        if (result != null) {
            return (HttpResponse) result.result;
        }
        Logger.d(TAG, "doRequest for " + urlStr + " method " + method);
        HttpsURLConnection httpsURLConnection = null;
        StringBuilder responseContent = new StringBuilder();
        Map<String, List<String>> responseHeaders =new HashMap<String, List<String>>();
        // Stays 0 unless getResponseCode succeeds, so 0 in the result means no status was
        // received.
        int responseCode = 0;
        InputStream responseStream = null;
        BufferedReader reader =null;
        try {
            URL url = new URL(urlStr);
            // The cast requires an HTTPS connection; any other kind throws here, and the catch
            // turns that into status 0 with an empty body and no headers.
            httpsURLConnection = (HttpsURLConnection)url.openConnection();
            httpsURLConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            httpsURLConnection.setReadTimeout(READ_TIMEOUT_MS);
            httpsURLConnection.setRequestMethod(method);
            httpsURLConnection.setInstanceFollowRedirects(true);
            // Headers are set before any output is opened; each map entry sets one request
            // property and replaces an earlier value for the same name.
            if (headers != null && headers.size() > 0) {
                Iterator iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry item = (Map.Entry)iterator.next();
                    httpsURLConnection.setRequestProperty((String)item.getKey(), (String)item.getValue());
                }
            }
            // Output is written only for POST; doPost has already ensured that requestBody is
            // non-empty here.
            if (method.equals(POST_METHOD)) {
                httpsURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpsURLConnection.getOutputStream());
                wr.write(requestBody);
                wr.flush();
                wr.close();
            }
            responseCode = httpsURLConnection.getResponseCode();
            // Only a 200 body is read; for any other status, including other 2xx codes, the body
            // stays empty while the code and headers are still returned.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpsURLConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));;
                String line = "";
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    responseContent.append(line);
                }
            }
            // Reached only without an exception, so a failure before this point leaves the empty
            // map created above.
            responseHeaders = httpsURLConnection.getHeaderFields();
        } catch (Throwable t) {
            // failures are logged and the body read so far is dropped; a status already received
            // stays, as the server has answered it
            Logger.d(TAG, "doRequest failed for " + urlStr + " method " + method + ": " + t);
            responseContent.setLength(0);
        } finally {
            try {
                if (httpsURLConnection != null){
                    httpsURLConnection.disconnect();
                }

                if(reader != null){
                    reader.close();
                }

                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (IOException e) {
                // closing errors are ignored
            }
        }
        return new HttpResponse(responseCode,responseHeaders,responseContent.toString());
    }
}
