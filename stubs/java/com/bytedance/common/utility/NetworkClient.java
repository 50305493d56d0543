// Stand-in for the network client of the maker's utility library, which can't be had here: hands
// the requests on to OkHttp. The common parameters of the real client are the app's; this one adds
// none.
package com.bytedance.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkClient {
    private static final NetworkClient DEFAULT = new NetworkClient();
    private final OkHttpClient client = new OkHttpClient();

    public static class ReqContext {
        public boolean addCommonParams;
    }

    public static NetworkClient getDefault() {
        return DEFAULT;
    }

    public String get(String url, Map<String, String> headers, ReqContext context) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        return execute(request.build());
    }

    /** With encode the body goes gzip-compressed. */
    public String post(String url, byte[] body, boolean encode, String contentType, boolean addCommonParams)
            throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (encode) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            body = out.toByteArray();
            request.header("Content-Encoding", "gzip");
        }
        MediaType type = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
        return execute(request.post(RequestBody.create(type, body)).build());
    }

    /** The body of a successful answer, else null. */
    private String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        }
    }
}
