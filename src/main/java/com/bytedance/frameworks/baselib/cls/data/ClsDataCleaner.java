/*
 * Deletes stored log files by age and by count. Factory picks the COMMON or REALTIME subclass. The
 * constructor stores the limits, and only in the main process does it register for server config
 * and post a task to the IO ClsAsyncTaskManager, built with the clear interval in hours, that
 * calls tryClearExpiredFiles. Each run cleans flush files and then retry files by one rule: sort
 * by name, delete expired files from the front up to the first unexpired one, then delete from the
 * front until at most mMaxFiles remain. Each deletion goes through DiskStorageHelper.deleteFile
 * with a reason.
 */
package com.bytedance.frameworks.baselib.cls.data;

import android.content.Context;

import com.bytedance.frameworks.baselib.cls.config.ClsConfigManager;
import com.bytedance.frameworks.baselib.cls.config.IServerConfigObserver;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTask;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskManager;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskType;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class ClsDataCleaner implements IServerConfigObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = ClsDataCleaner.class.getSimpleName();

    /**
     * Number of milliseconds in one hour, 3,600,000.
     */
    protected static final int HOURTOMS = 3600 * 1000;

    private final DiskStorageHelper mDiskStorageHelper;
    private ClsAsyncTask mClearFilesLoopTask;
    private final IRetryFileDeleteObserver mRetryFileDeleteObserver;
    /**
     * Protected so that subclasses can replace it from server config; it is read again on every
     * cleanup run, so a change applies from the next run.
     */
    protected int mMaxFiles;
    protected int mLogExpiredTimeMs;
    private final int mClearInterval;
    private final ClsDataType mClsDataType;

    /**
     * Returns null for any data type other than COMMON or REALTIME, so callers must handle a
     * missing cleaner.
     */
    public static ClsDataCleaner Factory(ClsDataType clsDataType, Context context, DiskStorageHelper diskStorageHelper, IRetryFileDeleteObserver retryFileDeleteObserver) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{clsDataType, context, diskStorageHelper, retryFileDeleteObserver}, null, changeQuickRedirect, true, "b3658f4ccf38317460b52f264d4016f6");
        if (patchProxyResult != null) {
            return (ClsDataCleaner) patchProxyResult.result;
        }
        if (clsDataType == ClsDataType.COMMON) {
            return new ClsCommonDataCleaner(context, diskStorageHelper, retryFileDeleteObserver);
        } else if (clsDataType == ClsDataType.REALTIME) {
            return new ClsRealtimeDataCleaner(context, diskStorageHelper, retryFileDeleteObserver);
        } else {
            Logger.e(TAG, "unexpected data type");
            return null;
        }
    }

    ClsDataCleaner(Context context, DiskStorageHelper diskStorageHelper, int clearInterval, int maxFlushFileCount, int logExpiredTimeMs, ClsDataType clsDataType, IRetryFileDeleteObserver observer) {
        mDiskStorageHelper = diskStorageHelper;
        mClearInterval = clearInterval;
        mMaxFiles = maxFlushFileCount;
        mLogExpiredTimeMs = logExpiredTimeMs;
        mClsDataType = clsDataType;
        mRetryFileDeleteObserver = observer;
        // In other processes the fields are still set, but no observer is registered and no task
        // is posted, so no cleanup runs there.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        ClsConfigManager.inst().registerConfigObserver(this);
        mClearFilesLoopTask = new ClsAsyncTask(0, clearInterval, TimeUnit.HOURS) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "35200908e84ab715b72c12d5de0f7c04") != null) {
                    return;
                }
                tryClearExpiredFiles();
            }
        };
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(mClearFilesLoopTask);
    }

    private void tryClearExpiredFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a594f979bf1d82757ba0fd66e856c727") != null) {
            return;
        }
        tryClearExpiredFlushFiles();
        tryClearExpiredRetryFile();
    }

    void tryClearExpiredFlushFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "403c617e12639ebde3d86f966c6d8b3a") != null) {
            return;
        }
        File[] flushFileList = mDiskStorageHelper.getFlushFileList();
        tryClearExpiredFilesInternal(flushFileList, false);
    }

    void tryClearExpiredRetryFile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c520b6b4cd029248e7f07266c379ebc8") != null) {
            return;
        }
        File[] retryFileList = mDiskStorageHelper.getRetryFileList();
        tryClearExpiredFilesInternal(retryFileList, true);
    }

    private void tryClearExpiredFilesInternal(File[] flushFileList, final boolean isRetry) {
        if (PatchProxy.proxy(new Object[]{flushFileList, new Byte(isRetry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "72607ff25c14e46476027e7777e83154") != null) {
            return;
        }
        if (flushFileList == null || flushFileList.length == 0) {
            return;
        }
        Logger.d(TAG, "tryClearExpiredFilesInternal " + flushFileList.length + " " + mLogExpiredTimeMs);
        // The array is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and the iterator.remove call below would throw on it.
        List<File> flushFiles = new ArrayList<>(Arrays.asList(flushFileList));
        // The loops below treat the front of this name order as oldest. The expiry loop stops at
        // the first unexpired file, and the count trim deletes from the front.
        Collections.sort(flushFiles, new Comparator<File>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(File left, File right) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{left, right}, this, changeQuickRedirect, false, "58bb49100d9693f1f0b77830851bd974");
                if (patchProxyResult != null) {
                    return (Integer) patchProxyResult.result;
                }
                return String.CASE_INSENSITIVE_ORDER.compare(left.getName(), right.getName());
            }
        });
        for (Iterator<File> iterator = flushFiles.iterator(); iterator.hasNext(); ) {
            File flushFile = iterator.next();
            // A timestamp of -1 counts as expired. For example, with 604,800,000 ms a file created
            // 8 days ago satisfies now >= created + 7 days and is deleted.
            long createDate = DiskStorageHelper.getFileCreateTimeStamp(flushFile);
            if (createDate == -1 || System.currentTimeMillis() >= createDate + mLogExpiredTimeMs) {
                Logger.d(TAG, "delete expired file" + flushFile.getName());
                deleteFile(flushFile, isRetry, DiskStorageHelper.DeleteFileReason.EXPIRED);
                iterator.remove();
            } else {
                // Files after the first unexpired one are not checked for age, even if their own
                // timestamps are older.
                break;
            }
        }
        // For example, if 50 files survive the expiry pass and mMaxFiles is 40, deleteCount is 10,
        // and the first 10 in name order are deleted as BEYOND_MAXCOUNT.
        int deleteCount = flushFiles.size() - mMaxFiles;
        if (deleteCount <= 0) {
            return;
        }
        Logger.d(TAG, "delete file size " + deleteCount);
        for (Iterator<File> iterator1 = flushFiles.iterator(); iterator1.hasNext() && deleteCount > 0; deleteCount--) {
            File expiredFile = iterator1.next();
            deleteFile(expiredFile, isRetry, DiskStorageHelper.DeleteFileReason.BEYOND_MAXCOUNT);
        }
    }

    private void deleteFile(File flushFile, boolean isRetry, DiskStorageHelper.DeleteFileReason deleteFileReason) {
        if (PatchProxy.proxy(new Object[]{flushFile, new Byte(isRetry ? (byte) 1 : (byte) 0), deleteFileReason}, this, changeQuickRedirect, false, "55b039b881b394fe1195802da9b2a8b9") != null) {
            return;
        }
        // For retry files the observer is notified first, and the count it returns is passed on to
        // the deletion record. Flush files pass 0.
        int retryCount = (isRetry && flushFile != null) ? mRetryFileDeleteObserver.onRetryFileDeleted(flushFile.getName()) : 0;
        DiskStorageHelper.deleteFile(flushFile, mClsDataType, deleteFileReason, isRetry, retryCount);
    }

    /**
     * Each subclass chooses which config fields to apply to mMaxFiles and mLogExpiredTimeMs.
     */
    @Override
    public abstract void onServerConfigChanged(JSONObject configData);
}
