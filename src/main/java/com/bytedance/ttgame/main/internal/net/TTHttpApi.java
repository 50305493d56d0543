/*
 * Sends raw HTTP posts through a client made by IRetrofitService. The body travels as a TTHttpBody
 * with its MIME type, and a failed send surfaces as an IOException.
 */
package com.bytedance.ttgame.main.internal.net;

import java.io.IOException;
import java.util.Map;

/** Plain HTTP calls through an IRetrofit client. */
public interface TTHttpApi {
    /** Posts the body to url; with addCommonParams the app log's common parameters join the query. */
    String doPost(IRetrofit retrofit, String url, Map<String, String> headers, TTHttpBody body,
                  boolean addCommonParams) throws IOException;

    /**
     * A request body: its bytes and the MIME type sent with them. Both references are fixed at
     * construction.
     */
    class TTHttpBody {
        public final String mimeType;
        public final byte[] body;

        public TTHttpBody(String mimeType, byte[] body) {
            this.mimeType = mimeType;
            this.body = body;
        }
    }
}
