// Stand-in for the vendor's SDK monitor (APM) client's set-up calls, which can't be had here: it
// keeps the URLs set per aid and makes one SDKMonitor per aid once initMonitor has run.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKMonitorUtils {
    private static final Map<String, List<String>> configUrls = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> reportUrls = new ConcurrentHashMap<>();
    private static final Map<String, SDKMonitor> monitors = new ConcurrentHashMap<>();

    public static void setConfigUrl(String aid, List<String> urls) {
        configUrls.put(aid, urls);
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
        reportUrls.put(aid, urls);
    }

    public static void initMonitor(Context context, String aid, JSONObject header, SDKMonitor.IGetExtendParams extendParams) {
        if (context == null || aid == null) {
            throw new IllegalArgumentException("context and aid are needed");
        }
        monitors.put(aid, new SDKMonitor(aid, header, extendParams));
    }

    public static SDKMonitor getInstance(String aid) {
        return aid == null ? null : monitors.get(aid);
    }

    static List<String> reportUrls(String aid) {
        return reportUrls.get(aid);
    }
}
