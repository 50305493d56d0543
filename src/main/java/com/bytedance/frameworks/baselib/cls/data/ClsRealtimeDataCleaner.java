/*
 * Configures cleanup of realtime log files by handing ClsDataCleaner a clear interval of 1, at
 * most 16 flush files and an expiry of 24 × HOURTOMS, then lets the "realtime_report" server
 * config override the file count and expiry in the main process only.
 */
package com.bytedance.frameworks.baselib.cls.data;

import android.content.Context;

import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class ClsRealtimeDataCleaner extends ClsDataCleaner {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DEFAULT_CLEAR_INTERVAL = 1;
    private static final int DEFAULT_MAX_FLUSH_FILE_COUNT = 16;
    private static final int LOG_EXPIRED_MS = 24 * HOURTOMS;

    ClsRealtimeDataCleaner(Context context, DiskStorageHelper diskStorageHelper, IRetryFileDeleteObserver retryFileDeleteObserver) {
        super(context, diskStorageHelper, DEFAULT_CLEAR_INTERVAL, DEFAULT_MAX_FLUSH_FILE_COUNT,
                LOG_EXPIRED_MS, ClsDataType.REALTIME, retryFileDeleteObserver);
    }

    @Override
    public void onServerConfigChanged(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false,
                "d7e96cbbcc62158c2f987625bebcb73f") != null) {
            return;
        }
        if (jsonObject == null || !ProcessUtils.isMainProcess(Cls.getClsDepend().getContext())) {
            return;
        }
        final JSONObject realtimeConfigObject = jsonObject.optJSONObject("realtime_report");
        if (realtimeConfigObject == null) {
            return;
        }
        // -1 marks an absent key, so neither field can be set to -1 from config; any other value,
        // including 0, replaces the current one.
        int maxFlushFileCount = realtimeConfigObject.optInt("max_files", -1);
        if (maxFlushFileCount != -1) {
            mMaxFiles = maxFlushFileCount;
        }
        double logExpiredHour = realtimeConfigObject.optDouble("max_hours", -1);
        if (logExpiredHour != -1) {
            // Hours become milliseconds, e.g. 1.5 gives 5,400,000; Java's double-to-int cast
            // clamps anything above about 596.5 hours to Integer.MAX_VALUE.
            mLogExpiredTimeMs = (int) (logExpiredHour * 60 * 60 * 1000);
        }
    }
}
