/*
 * Configures cleanup of COMMON log files: the defaults are a 4-hour clear interval, at most 40
 * files, and a 7-day expiry. In the main process, a server config "storage" object can replace the
 * file limit and the expiry through onServerConfigChanged, and the base cleaner reads these on its
 * next run.
 */
package com.bytedance.frameworks.baselib.cls.data;

import android.content.Context;

import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class ClsCommonDataCleaner extends ClsDataCleaner {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DEFAULT_MAX_FLUSH_FILE_COUNT = 40;
    private static final int DEFAULT_CLEAR_INTERVAL = 4;
    /**
     * 7 × 24 × 3,600,000 gives 604,800,000 ms, which fits in an int.
     */
    private static final int LOG_EXPIRED_MS = 7 * 24 * HOURTOMS;

    ClsCommonDataCleaner(Context context, DiskStorageHelper diskStorageHelper, IRetryFileDeleteObserver observer) {
        super(context, diskStorageHelper, DEFAULT_CLEAR_INTERVAL, DEFAULT_MAX_FLUSH_FILE_COUNT, LOG_EXPIRED_MS, ClsDataType.COMMON, observer);
    }

    @Override
    public void onServerConfigChanged(JSONObject configData) {
        if (PatchProxy.proxy(new Object[]{configData}, this, changeQuickRedirect, false, "99fbd7490a307352a04c4d0a38ff96c4") != null) {
            return;
        }
        if (configData == null || !ProcessUtils.isMainProcess(Cls.getClsDepend().getContext())) {
            return;
        }
        JSONObject storage = configData.optJSONObject("storage");
        if (storage == null) {
            return;
        }
        int maxFlushFileCount = storage.optInt("max_files", -1);
        // -1 marks the field as absent or non-numeric, so the current limit is kept; an explicit
        // -1 from the server is treated the same way.
        if (maxFlushFileCount != -1) {
            this.mMaxFiles = maxFlushFileCount;
        }
        double expiredHours = storage.optDouble("max_hours", -1);
        if (expiredHours != -1) {
            // For example, max_hours 1.5 gives (int)(1.5 × 3,600,000) = 5,400,000 ms, and
            // fractional milliseconds are truncated.
            this.mLogExpiredTimeMs = (int) (expiredHours * HOURTOMS);
        }
    }
}
