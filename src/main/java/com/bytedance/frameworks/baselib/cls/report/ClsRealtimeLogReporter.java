/*
 * Reporter for realtime logs. It sets up the shared ClsLogReporter with a 5000 ms interval, a
 * one-file threshold, a 512 KiB body limit, the realtime collect path and its retry table. It then
 * applies server overrides from the "realtime_report" object.
 */
package com.bytedance.frameworks.baselib.cls.report;

import android.content.Context;

import com.bytedance.frameworks.baselib.cls.data.ClsDataType;
import com.bytedance.frameworks.baselib.cls.data.DiskStorageHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class ClsRealtimeLogReporter extends ClsLogReporter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DEFAULT_MAX_REPORT_BODY_SIZE = 524288;
    private static final int DEFAULT_REPORT_FILES = 1;
    private static final int DEFAULT_REPORT_INTERVAL = 5000;
    private static final int MIN_REPORT_BODY_SIZE = 65536;
    private static final String TAG = "ClsRealtimeLogReporter";
    private static final String CLS_REALTIME_REPORT_PATH = "/cls/log/realtime_collect";
    private static final int[] REALTIME_RETRY_INTERVAL = {0, 5, 20, 80, 160, 320};

    public ClsRealtimeLogReporter(Context context, DiskStorageHelper diskStorageHelper, IReportEventObserver iReportEventObserver) {
        super(context, diskStorageHelper, DEFAULT_REPORT_INTERVAL, DEFAULT_REPORT_FILES, iReportEventObserver, ClsDataType.REALTIME, CLS_REALTIME_REPORT_PATH, DEFAULT_MAX_REPORT_BODY_SIZE, REALTIME_RETRY_INTERVAL);
    }

    @Override
    public void onServerConfigChanged(JSONObject configData) {
        if (PatchProxy.proxy(new Object[]{configData}, this, changeQuickRedirect, false, "a9dbfe4ef04e7927e86c030c65c63a94") != null) {
            return;
        }
        // A null config is tolerated here and leaves every setting unchanged.
        if (configData != null) {
            JSONObject realtimeConfig = configData.optJSONObject("realtime_report");
            if (realtimeConfig != null) {
                // The interval arrives in milliseconds and is taken as it is; the report task is
                // rescheduled only when the value differs from the current one.
                int intervalMs = realtimeConfig.optInt("report_interval_ms", -1);
                if (intervalMs > 0 && intervalMs != this.mReportInterval) {
                    this.mReportInterval = intervalMs;
                    resetReportTask();
                }
                int maxBodyBytes = realtimeConfig.optInt("max_body_bytes", -1);
                if (maxBodyBytes > 0) {
                    // Values under 64 KiB are raised to the minimum, so 20000 becomes 65536.
                    this.mMaxReportBodyBytes = Math.max(maxBodyBytes, MIN_REPORT_BODY_SIZE);
                }
            }
        }
    }
}
