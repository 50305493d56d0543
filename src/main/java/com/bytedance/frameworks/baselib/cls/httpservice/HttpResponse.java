/*
 * An immutable holder filled by the constructor. The status, headers and body are kept as given,
 * and only the status and the body have getters.
 */
package com.bytedance.frameworks.baselib.cls.httpservice;

import java.util.List;
import java.util.Map;

/**
 * What an IHttpService call got back: the status (0 when none was received), the response
 * headers and the body text.
 */
public class HttpResponse {
    /**
     * 0 means no HTTP status was received, so test it before reading the body.
     */
    private final int mStatusCode;
    private final Map<String, List<String>> mHeaders;
    private final String mResponseBody;

    public HttpResponse(int statusCode, Map<String, List<String>> headers, String responseBody) {
        mStatusCode = statusCode;
        mHeaders = headers;
        mResponseBody = responseBody;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseBody() {
        return mResponseBody;
    }
}
