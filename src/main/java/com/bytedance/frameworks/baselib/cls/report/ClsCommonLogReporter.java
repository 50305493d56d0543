/*
 * Reporter for common-type logs. It configures the shared ClsLogReporter with a 60000 ms interval,
 * a 4-file threshold, a 1 MiB body limit, the /cls/log/collect path and its retry table. Later it
 * adjusts these limits from the "report" object of the server config.
 */
package com.bytedance.frameworks.baselib.cls.report;

import android.content.Context;

import com.bytedance.frameworks.baselib.cls.data.ClsDataType;
import com.bytedance.frameworks.baselib.cls.data.DiskStorageHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class ClsCommonLogReporter extends ClsLogReporter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DEFAULT_MAX_REPORT_BODY_SIZE = 1048576;
    private static final int DEFAULT_REPORT_FILES = 4;
    private static final int DEFAULT_REPORT_INTERVAL = 60000;
    private static final int MIN_REPORT_BODY_SIZE = 262144;
    private static final String CLS_REPORT_PATH = "/cls/log/collect";
    private static final int[] COMMON_RETRY_INTERVAL = {0, 120, 240, 480, 960, 1920};

    public ClsCommonLogReporter(Context context, DiskStorageHelper diskStorageHelper, IReportEventObserver iReportEventObserver) {
        super(context, diskStorageHelper, DEFAULT_REPORT_INTERVAL, DEFAULT_REPORT_FILES, iReportEventObserver, ClsDataType.COMMON, CLS_REPORT_PATH, DEFAULT_MAX_REPORT_BODY_SIZE, COMMON_RETRY_INTERVAL);
    }

    @Override
    public void onServerConfigChanged(JSONObject configData) {
        if (PatchProxy.proxy(new Object[]{configData}, this, changeQuickRedirect, false, "5d788d650a70aab14835eba825e68046") != null) {
            return;
        }
        // configData must be non-null here. Only its "report" object is read.
        JSONObject reportConfig = configData.optJSONObject("report");
        if (reportConfig != null) {
            // A missing or non-positive value is ignored. Otherwise the limit is raised to at
            // least 256 KiB, so a server value of 100000 becomes 262144.
            int maxBodyBytes = reportConfig.optInt("max_body_bytes", -1);
            if (maxBodyBytes > 0) {
                this.mMaxReportBodyBytes = Math.max(maxBodyBytes, MIN_REPORT_BODY_SIZE);
            }
            // Replaces the number of files that triggers a report; a missing or non-positive value
            // keeps the current threshold.
            int fileCount = reportConfig.optInt("file_count", -1);
            if (fileCount > 0) {
                this.mReportFileThreshold = fileCount;
            }
            // the server sends the interval in seconds
            int intervalSeconds = reportConfig.optInt("interval", -1);
            // The task is rebuilt only when the value in milliseconds actually changes; for
            // example, interval 30 becomes 30000 and resetReportTask restarts the scheduling with
            // it.
            if (intervalSeconds > 0 && this.mReportInterval != intervalSeconds * 1000) {
                this.mReportInterval = intervalSeconds * 1000;
                resetReportTask();
            }
        }
    }
}
