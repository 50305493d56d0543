// Stand-in for the vendor's SDK monitor (APM) client, which can't be had here: each event is
// posted at once, as JSON with the monitor's header, to the report URL set for its aid.
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class SDKMonitor {
    /** Values the host adds to every report. */
    public interface IGetExtendParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }

    private final String aid;
    private final JSONObject header;
    private final IGetExtendParams extendParams;

    SDKMonitor(String aid, JSONObject header, IGetExtendParams extendParams) {
        this.aid = aid;
        this.header = header;
        this.extendParams = extendParams;
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        List<String> urls = SDKMonitorUtils.reportUrls(aid);
        if (urls == null || urls.isEmpty()) {
            return;
        }
        try {
            JSONObject event = new JSONObject().put("service", serviceName).put("category", category)
                    .put("metric", metric).put("extra", extra).put("session_id", extendParams == null ? null : extendParams.getSessionId());
            Map<String, String> common = extendParams == null ? null : extendParams.getCommonParams();
            JSONObject body = new JSONObject().put("aid", aid).put("header", header)
                    .put("common", common == null ? null : new JSONObject(common)).put("data", new JSONArray().put(event));
            // The post runs on the calling thread and blocks it until the response code arrives,
            // whereas the real monitor client queues events and reports them in the background.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls.get(0)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // the real client keeps failed events for later; the stand-in drops them
        }
    }
}
