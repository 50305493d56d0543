/*
 * Contract for sending HTTP POST and GET requests that return an HttpResponse.
 */
package com.bytedance.frameworks.baselib.cls.httpservice;

import java.util.Map;

public interface IHttpService {
    HttpResponse doPost(String urlStr, Map<String, String> headers, byte[] requestBody);
    HttpResponse doGet(String urlStr, Map<String, String> headers);
}
