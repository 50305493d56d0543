/*
 * Routes records of one ClsDataType into a persistent buffer and a reporter, and reacts to their
 * callbacks. The constructor builds a cleaner, a reporter and a persistent buffer around one
 * shared DiskStorageHelper, and registers itself as the observer of all three. consume() pushes a
 * record into the buffer and starts the report timer. When the timer fires, the buffer is flushed
 * first, and then records kept in memory after failed flushes are handed to the reporter. Flush
 * successes and moves to the retry directory trigger cleanup of expired files, and retry-file
 * deletions are forwarded to the reporter's retry map.
 */
package com.bytedance.frameworks.baselib.cls.data;

import android.content.Context;

import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.report.ClsLogReporter;
import com.bytedance.frameworks.baselib.cls.report.ClsReportItem;
import com.bytedance.frameworks.baselib.cls.report.IReportEventObserver;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class ClsDataConsumer implements IFlushFileObserver, IRetryFileDeleteObserver, IReportEventObserver {

    private static final String TAG = ClsDataConsumer.class.getSimpleName();
    /**
     * Cap on mFlushFailedLogBuffer: with ten records held, a further failed flush polls the oldest
     * one, so the count stays at ten.
     */
    private static final int MAX_MEMORY_LOGITEMS = 10;
    public static ChangeQuickRedirect changeQuickRedirect;

    private final ClsDataCleaner mClsDataCleaner;
    private final ClsLogReporter mClsLogReporter;
    private final ClsPersistentBuffer mClsPersistentBuffer;
    private final DiskStorageHelper mDiskStorageHelper;
    private final Context mContext;

    private final ClsDataType mClsDataType;
    /**
     * Records recovered from buffers whose flush failed, oldest first; this list is handed to the
     * reporter on each report timeout.
     */
    private final LinkedList<ClsReportItem> mFlushFailedLogBuffer = new LinkedList<>();

    /**
     * The context comes from Cls.getClsDepend(), so that dependency has to be available before any
     * consumer is built; the single DiskStorageHelper is passed to the cleaner, the reporter and
     * the buffer alike.
     */
    protected ClsDataConsumer(ClsDataType clsDataType) {
        mClsDataType = clsDataType;
        mContext = Cls.getClsDepend().getContext();
        mDiskStorageHelper = new DiskStorageHelper(clsDataType);
        mClsDataCleaner = ClsDataCleaner.Factory(clsDataType, mContext, mDiskStorageHelper, this);
        mClsLogReporter = ClsLogReporter.Factory(clsDataType, mContext, mDiskStorageHelper, this);
        mClsPersistentBuffer = new ClsPersistentBuffer(clsDataType, mDiskStorageHelper, this);
    }

    @Override
    public void onFlushFailed(ByteBuffer oldLogBuffer) {
        // When a Robust patch redirect handles the call it returns non-null and the body below is
        // skipped; every method here follows the same pattern.
        if (PatchProxy.proxy(new Object[]{oldLogBuffer}, this, changeQuickRedirect, false,
                "237d1eb62fe6f23f794313cd7fcc203b") != null) {
            return;
        }
        // 因为发生了flush失败事件，内存日志不能直接丢弃，否则有丢失日志的可能
        Logger.d(TAG,"mmap buffer flush failed");
        // A buffer that cannot be deserialized yields null and is dropped without being queued.
        ClsReportItem logItem = ClsReportItem.deserializeMemory(oldLogBuffer, mClsDataType);
        if (logItem == null) {
            return;
        }
        // 这里会丢弃掉前面的item，没有办法，内存就这么大
        if (mFlushFailedLogBuffer.size() >= MAX_MEMORY_LOGITEMS) {
            Logger.d(TAG, "flush failed memory full, poll");
            mFlushFailedLogBuffer.poll();
        }
        mFlushFailedLogBuffer.add(logItem);
    }

    @Override
    public void onFlushSucceed(ClsPersistentBuffer.FlushReason reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false,
                "431e9352e14926c4c549be57705bde5a") != null) {
            return;
        }
        Logger.d(TAG,"mmap buffer flush succeed");
        // Expired flush files are cleared only from the main process; other processes just log the
        // success.
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }
        mClsDataCleaner.tryClearExpiredFlushFiles();
    }

    public void consume(ClsDataWrapper dataWrapper) {
        if (PatchProxy.proxy(new Object[]{dataWrapper}, this, changeQuickRedirect, false,
                "22f413777428d616718ce3a30a7ed004") != null) {
            return;
        }
        mClsPersistentBuffer.push(dataWrapper);
        // Each push also calls startReportTimer, and the timer's expiry comes back to this class
        // as onReportTimeout.
        mClsLogReporter.startReportTimer();
    }

    @Override
    public int onRetryFileDeleted(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false,
                "007954fcabea812d34c17731d3d182fc");
        if (result != null) {
            return (Integer) result.result;
        }
        // Returns the reporter's result for removing this file's retry-map entry, unchanged.
        return mClsLogReporter.deleteRetryMapItem(fileName);
    }

    @Override
    public void onReportTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "ff4582dacba28b8b67568cfd2476277c") != null) {
            return;
        }
        // 上报前确保数据都flush到了磁盘
        mClsPersistentBuffer.flush(ClsPersistentBuffer.FlushReason.REPORT_TIMER);
        // The list itself is passed, not a copy, so the reporter works on the same LinkedList that
        // onFlushFailed keeps appending to.
        mClsLogReporter.reportFlushedFailedBuffer(mFlushFailedLogBuffer);
    }

    @Override
    public void onFlushMoveToRetryDir() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "47390fff3f9d163e0f311afea2f5f916") != null) {
            return;
        }
        // 清理一下过期的重试数据
        mClsDataCleaner.tryClearExpiredRetryFile();
    }
}
