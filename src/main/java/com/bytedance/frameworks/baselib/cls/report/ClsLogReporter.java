/*
 * Uploads buffered log files for one data type to a report host on a fixed timer, and keeps a
 * retry queue for uploads that fail. On each tick of the loop task on the IO executor, reportLog
 * sends flush files, and then retry files whose back-off has passed, but only in the main process.
 * Files are deserialized into ClsReportItem batches capped by mMaxReportBodyBytes, encoded into
 * one protobuf Request and posted on the NETWORK executor. The response is handled back on the IO
 * executor, where files are deleted, moved to the retry directory or dropped after too many
 * attempts. mReportingFiles and mFileRetryCountMap are the state shared by these steps, and a
 * metrics record is logged after every upload.
 */
package com.bytedance.frameworks.baselib.cls.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.cls.AbsOptionalClsDepend;
import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.IClsDepend;
import com.bytedance.frameworks.baselib.cls.config.ClsConfigManager;
import com.bytedance.frameworks.baselib.cls.config.IServerConfigObserver;
import com.bytedance.frameworks.baselib.cls.data.ClsDataProcessor;
import com.bytedance.frameworks.baselib.cls.data.ClsDataType;
import com.bytedance.frameworks.baselib.cls.data.ClsPersistentBuffer;
import com.bytedance.frameworks.baselib.cls.data.DiskStorageHelper;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpResponse;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpServiceManager;
import com.bytedance.frameworks.baselib.cls.httpservice.IHttpService;
import com.bytedance.frameworks.baselib.cls.proto.Header;
import com.bytedance.frameworks.baselib.cls.proto.Request;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTask;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskManager;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskType;
import com.bytedance.frameworks.baselib.cls.utils.DataProcessUtils;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the per-type settings and react to server config changes, then call
 * resetReportTask so a new interval takes effect.
 */
public abstract class ClsLogReporter implements IServerConfigObserver {
    private static final String TAG = ClsLogReporter.class.getSimpleName();

    /**
     * reportRetryFiles indexes mRetryIntervals with counts up to this value, so the array needs at
     * least MAX_RETRY_COUNT + 1 entries.
     */
    private static final int MAX_RETRY_COUNT = 5;
    private static final String CONTENT_TYPE_HEADER_NAME = "content-type";
    private static final String CONTENT_TYPE_HEADER_VALUE = "application/octet-stream;tt-data=a";
    private static final String CONTENT_ENCODING_HEADER_NAME = "content-encoding";
    private static final String CONTENT_ENCODING_HEADER_VALUE = "gzip";

    private final Context mContext;
    private final DiskStorageHelper mDiskStorageHelper;
    private final IReportEventObserver mReportEventObserver;
    private final ClsDataType mClsDataType;
    private final String mReportPath;
    private final int[] mRetryIntervals;
    private final ClsLogReportController mLogReportController;

    /**
     * Files that are part of an upload still waiting for its response. They are added in
     * reportInternal and removed in processAfterReportInternal, so a tick that runs while a
     * request is in flight cannot send the same file twice.
     */
    protected final List<File> mReportingFiles = new ArrayList<>();
    /**
     * Read on every batch rather than copied, so a subclass that changes it affects the next batch
     * at once.
     */
    protected int mMaxReportBodyBytes;
    /**
     * Read when the loop task is built. A change only takes effect after resetReportTask rebuilds
     * the task.
     */
    protected int mReportInterval;
    protected int mReportFileThreshold;

    private String mReportHost;

    /**
     * Guards startReportTimer so that repeated calls post only one loop task.
     */
    private boolean mTimerStarted = false;
    private ClsAsyncTask mLogReportLoopTask;
    /**
     * Keyed by retry-directory file name. A file with no entry is deleted once the map has been
     * seeded, so names must match those produced by moveToRetryDir.
     */
    private final Map<String, RetryRecord> mFileRetryCountMap = new HashMap<>();
    /**
     * False until the first scan of the retry directory. That scan creates records for files left
     * by an earlier process instead of deleting them.
     */
    private boolean isRetryCountMapInit = false;

    public enum ReportReason {
        UNKNOWN(-1),
        REACH_FLUSH_COUNT(0),
        LOOP(1);

        final int mValue;

        ReportReason(int value) {
            this.mValue = value;
        }
    }

    /**
     * The mValue of this enum is written as "log_source" in the metrics log, which tells memory
     * batches from file batches.
     */
    enum LogSource {
        UNKNOWN(-1),
        MEMORY(0),
        FILE(1);

        final int mValue;

        LogSource(int value) {
            this.mValue = value;
        }
    }

    /**
     * mRetryCount starts at 1 and mLastRetryTime at 0, so a new record is due on the next tick,
     * because the current time is always past 0 plus any interval.
     */
    static class RetryRecord {
        long mLastRetryTime = 0L;
        int mRetryCount = 1;
    }

    /**
     * retryIntervals holds seconds and maxReportBodyBytes limits the summed getTotalBytes of one
     * request; both are described at their use sites.
     */
    public ClsLogReporter(Context context, DiskStorageHelper diskStorageHelper, int reportInterval, int reportFileThreshold,
                          IReportEventObserver reportEventObserver, ClsDataType clsDataType, String reportPath,
                          int maxReportBodyBytes, int[] retryIntervals) {
        this.mContext = context;
        this.mDiskStorageHelper = diskStorageHelper;
        this.mReportInterval = reportInterval;
        this.mReportFileThreshold = reportFileThreshold;
        this.mReportEventObserver = reportEventObserver;
        this.mClsDataType = clsDataType;
        this.mReportPath = reportPath;
        this.mMaxReportBodyBytes = maxReportBodyBytes;
        this.mRetryIntervals = retryIntervals;
        // The controller decides whether reporting is enabled and tracks requests in flight; it
        // gets the same starting interval as the loop task.
        this.mLogReportController = new ClsLogReportController(mClsDataType, mReportInterval);
        ClsConfigManager.inst().registerConfigObserver(this);
        // requireNonNull throws if the domain map has no entry for the report key. Otherwise the
        // first non-empty host in the array becomes the target of every upload.
        String[] reportHosts = Objects.requireNonNull(Cls.getClsDepend().getClsServiceDomainMap().get(Cls.DOMAIN_REPORT_KEY));
        for (String host : reportHosts) {
            if (!TextUtils.isEmpty(host)) {
                this.mReportHost = host;
                break;
            }
        }
    }

    /**
     * Returns null for any type other than COMMON or REALTIME, so callers must check the result.
     */
    public static ClsLogReporter Factory(ClsDataType type, Context context, DiskStorageHelper diskStorageHelper, IReportEventObserver reportEventObserver) {
        if (type == ClsDataType.COMMON) {
            return new ClsCommonLogReporter(context, diskStorageHelper, reportEventObserver);
        } else if (type == ClsDataType.REALTIME) {
            return new ClsRealtimeLogReporter(context, diskStorageHelper, reportEventObserver);
        } else {
            Logger.e(TAG, "unexpected data type");
            return null;
        }
    }

    public void startReportTimer() {
        if (mTimerStarted) {
            return;
        }

        Logger.d(TAG, "startReportTimer " + mClsDataType);

        // The initial delay and the period both equal mReportInterval in milliseconds, so the
        // first upload waits one full interval.
        mLogReportLoopTask = new ClsAsyncTask(mReportInterval, mReportInterval, TimeUnit.MILLISECONDS) {
            @Override
            public void run() {
                Logger.d(TAG, "log reporter timeout " + mClsDataType);
                reportLog();
            }
        };
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(mLogReportLoopTask);
        mTimerStarted = true;
    }

    /**
     * Flush files are sent before retry files, so new data gets the first batch on each tick.
     */
    private void reportLog() {
        if (!mLogReportController.isReportEnabled(mClsDataType)) {
            Logger.d(TAG, "log report disable");
            return;
        }
        Logger.d(TAG, "log report enable");

        reportFlushFiles();
        reportRetryFiles();
    }

    private void reportFlushFiles() {
        // The observer is told about the tick in every process. Only the main process goes on to
        // read the flush directory.
        mReportEventObserver.onReportTimeout();
        if (ProcessUtils.isMainProcess(mContext)) {
            reportFlushFilesInternal(ReportReason.LOOP);
        }
    }

    /**
     * Runs on the IO executor like the rest of the file handling, so the retry map is updated from
     * that executor, apart from deleteRetryMapItem, whose caller is not shown.
     */
    private void reportRetryFiles() {
        if (!ProcessUtils.isMainProcess(mContext)) {
            return;
        }

        File[] retryFiles = mDiskStorageHelper.getRetryFileList();
        if (retryFiles != null && retryFiles.length > 0) {
            List<File> files = Arrays.asList(retryFiles);
            // Retry names made by moveToRetryDir start with a millisecond timestamp, so this order
            // is oldest first while those timestamps have the same number of digits.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file, File file1) {
                    return String.CASE_INSENSITIVE_ORDER.compare(file.getName(), file1.getName());
                }
            });

            List<File> reportFiles = new ArrayList<>();
            for (File file : files) {
                if (file != null && file.exists() && !TextUtils.isEmpty(file.getName())) {
                    RetryRecord record = mFileRetryCountMap.get(file.getName());
                    if (record == null) {
                        // Once the map is seeded, a file with no record was not queued by this
                        // instance, so it is deleted rather than retried.
                        if (isRetryCountMapInit) {
                            DiskStorageHelper.deleteFile(file, mClsDataType, DiskStorageHelper.DeleteFileReason.NO_RETRY_RECORD, true);
                            continue;
                        } else {
                            record = new RetryRecord();
                            mFileRetryCountMap.put(file.getName(), record);
                        }
                    }
                    if (record.mRetryCount <= MAX_RETRY_COUNT) {
                        // The interval is picked by the current count and scaled from seconds to
                        // milliseconds. For example, with mRetryIntervals[2] = 30, a file last
                        // sent at time T with count 2 becomes due at T + 30000 ms.
                        boolean isTimeout = System.currentTimeMillis() >= record.mLastRetryTime + mRetryIntervals[record.mRetryCount] * 1000L;
                        if (isTimeout && !mReportingFiles.contains(file)) {
                            Logger.d(TAG, "report file " + file.getName() + " retryCount " + record.mRetryCount);
                            reportFiles.add(file);
                        }
                    } else {
                        mFileRetryCountMap.remove(file.getName());
                        DiskStorageHelper.deleteFile(file, mClsDataType, DiskStorageHelper.DeleteFileReason.REACH_RETRY_THRESHOLD, true, MAX_RETRY_COUNT);
                    }
                }
            }
            // Set even when no file lacked a record, so the seeding happens only on the first scan
            // that finds files.
            isRetryCountMapInit = true;
            // Retry files left out here, whether not yet due or already in flight, stay on disk
            // with their records unchanged.
            reportFileInternal(reportFiles, true, ReportReason.LOOP);
        }
    }

    private void reportFlushFilesInternal(ReportReason reportReason) {
        File[] flushFiles = mDiskStorageHelper.getFlushFileList();
        if (flushFiles == null || flushFiles.length < 1) {
            return;
        }

        List<File> files = Arrays.asList(flushFiles);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File file1) {
                return String.CASE_INSENSITIVE_ORDER.compare(file.getName(), file1.getName());
            }
        });

        reportFileInternal(files, false, reportReason);
    }

    /**
     * Builds at most one request per call. With a limit of 100 and items of 40, 50 and 30 bytes,
     * the first two make 90, the third would make 120, so 90 bytes are sent and the 30-byte file
     * waits for a later tick.
     */
    private void reportFileInternal(List<File> files, boolean isRetry, ReportReason reportReason) {
        if (files == null || files.isEmpty()) {
            return;
        }
        // The start time covers deserialization of every file in the batch. It is reported as the
        // "deserialize" duration.
        long deserializeStart = System.currentTimeMillis();

        int bodyBytes = 0;
        List<ClsReportItem> logItemList = new ArrayList<>();
        Iterator<File> iterator = files.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();

            if (mReportingFiles.contains(file)) {
                Logger.d(TAG, "file is reporting " + file.getName());
                continue;
            }
            // A file that cannot be read as a report item would fail on every tick, so it is
            // deleted rather than kept.
            ClsReportItem clsReportItem = ClsReportItem.deserializeFile(file, mClsDataType);
            if (clsReportItem == null) {
                Logger.e(TAG, "deserialize failed " + file.getName());
                DiskStorageHelper.deleteFile(file, mClsDataType, DiskStorageHelper.DeleteFileReason.DESERIALIZE_FAIL, isRetry);
                continue;
            }
            // The next file would exceed the body limit. What has been collected is sent now, and
            // the remaining files wait for a later tick. A first file over the limit is sent alone.
            if (!logItemList.isEmpty() && bodyBytes + clsReportItem.getTotalBytes() > mMaxReportBodyBytes) {
                reportInternal(logItemList, isRetry, deserializeStart, LogSource.FILE, reportReason);
                return;
            }

            // The count is raised and the time stamped when a file joins a batch, before the
            // upload result is known. The retry check therefore measures the interval from this
            // attempt whether it succeeds or not.
            if (isRetry) {
                RetryRecord retryRecord = mFileRetryCountMap.get(file.getName());
                if (retryRecord != null) {
                    retryRecord.mRetryCount++;
                    retryRecord.mLastRetryTime = System.currentTimeMillis();
                } else {
                    Logger.e(TAG, "fatal, retry record is null " + file.getName());
                }
            }

            bodyBytes += clsReportItem.getTotalBytes();
            logItemList.add(clsReportItem);
        }
        // Reached when every file fit or was skipped. An empty list is filtered out by
        // reportInternal.
        reportInternal(logItemList, isRetry, deserializeStart, LogSource.FILE, reportReason);
    }

    /**
     * Sends as many leading items as fit within mMaxReportBodyBytes; a first item over the limit
     * is sent alone. The sent items are removed from the caller's list, and the rest stay there
     * for a later call.
     */
    public void reportFlushedFailedBuffer(List<ClsReportItem> reportItemList) {
        long currentTime = System.currentTimeMillis();
        List<ClsReportItem> reportList = new ArrayList<>();

        int bodyBytes = 0;

        for (ClsReportItem reportItem : reportItemList) {
            if (!reportList.isEmpty() && bodyBytes + reportItem.getTotalBytes() > mMaxReportBodyBytes) {
                break;
            }
            bodyBytes += reportItem.getTotalBytes();
            reportList.add(reportItem);
        }
        // Only the leading items that fit are sent; no source file is passed for them.
        if (reportList.size() > 0) {
            reportInternal(reportList, false, currentTime, LogSource.MEMORY, ReportReason.LOOP);
        }

        // Removal runs after the request is queued, not after it succeeds.
        for (ClsReportItem reportItem : reportList) {
            reportItemList.remove(reportItem);
        }
    }

    private void reportInternal(final List<ClsReportItem> reportItemList, final boolean isRetry, long deserializeStart, LogSource logSource, ReportReason reportReason) {
        Logger.d(TAG, "reportInternal, report files " + reportItemList.size() + ", logsource " + logSource + ", reportReason " + reportReason + ", retry " + isRetry);
        // Checked after the log line, so empty calls still show in the debug log.
        if (reportItemList.size() < 1) {
            return;
        }
        final ClsReportMetrics clsReportMetrics = new ClsReportMetrics();
        clsReportMetrics.mLogSource = logSource;
        clsReportMetrics.mReportReason = reportReason;
        clsReportMetrics.mDeserializeStart = deserializeStart;
        clsReportMetrics.mDeserializeEnd = System.currentTimeMillis();

        Header.Builder header = new Header.Builder()
                .aid((long) Cls.getClsDepend().getAid())
                .head_os("android")
                .os_version(Build.VERSION.RELEASE)
                .head_channel(Cls.getClsDepend().getAppChannel())
                .header_device_model(Build.MODEL)
                .device_id(Cls.getClsDepend().getDeviceId())
                .head_app_version(Cls.getClsDepend().getAppVersion())
                .build_version(String.valueOf(Cls.getClsDepend().getUpdateVersionCode()));

        // sdk_id is added only for dependencies that extend AbsOptionalClsDepend; other
        // implementations send the header without it.
        IClsDepend iClsDepend = Cls.getClsDepend();
        if (iClsDepend instanceof AbsOptionalClsDepend) {
            header.sdk_id((long) ((AbsOptionalClsDepend) iClsDepend).getSdkId());
        }

        List<ByteString> dataList = new ArrayList<>();
        int reportLogCount = 0;
        final List<File> reportSourceFiles = new ArrayList<>();
        // Each report item adds every one of its log entries as its own data element, so
        // mReportLogCount can exceed mReportSourceCount.
        for (ClsReportItem reportItem : reportItemList) {
            for (byte[] logItem : reportItem.getLogItemList()) {
                dataList.add(ByteString.of(logItem));
                reportLogCount++;
            }
            // Items with no source file are not tracked, so after a failed upload nothing is moved
            // to the retry directory for them.
            if (reportItem.getSourceFile() != null) {
                reportSourceFiles.add(reportItem.getSourceFile());
                // Marked as in flight right away, on the calling thread, before the network task
                // is queued, so the next tick skips these files.
                mReportingFiles.add(reportItem.getSourceFile());
            }
        }
        clsReportMetrics.mReportLogCount = reportLogCount;
        clsReportMetrics.mReportSourceCount = reportItemList.size();

        Request.Builder request = new Request.Builder()
                .header(header.build())
                .data(dataList);
        final byte[] reportData = DataProcessUtils.tryCompress(Request.ADAPTER.encode(request.build()));
        clsReportMetrics.mPbBuilderEnd = System.currentTimeMillis();
        clsReportMetrics.mReportReason = reportReason;
        clsReportMetrics.mReportSize = reportData.length;
        // Paired with onLogReportCompleted in the network task. The count rises once per request
        // actually queued.
        mLogReportController.incrementReportingCnt();

        ClsAsyncTaskManager.inst(ClsAsyncTaskType.NETWORK).postTask(new ClsAsyncTask() {
            @Override
            public void run() {
                clsReportMetrics.mRequestStart = System.currentTimeMillis();
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put(CONTENT_TYPE_HEADER_NAME, CONTENT_TYPE_HEADER_VALUE);
                headerMap.put(CONTENT_ENCODING_HEADER_NAME, CONTENT_ENCODING_HEADER_VALUE);
                IHttpService httpService = HttpServiceManager.getHttpService();
                // The content headers tell the server how the body was encoded; the URL is built
                // here in the task, so it reflects the dependency values at send time.
                HttpResponse response = httpService.doPost(buildPostRequestUrl(), headerMap, reportData);
                mLogReportController.onLogReportCompleted(response);
                clsReportMetrics.mServiceName = httpService.getClass().getSimpleName();
                clsReportMetrics.mRequestEnd = System.currentTimeMillis();
                // File cleanup is sent back to the IO executor instead of running on the network
                // thread.
                processAfterReport(response, reportSourceFiles, isRetry, clsReportMetrics);
            }
        });
    }

    private String buildPostRequestUrl() {
        // Device model is URL-encoded because it may hold spaces; the other values are inserted
        // unencoded.
        return "https://" + mReportHost + mReportPath + "?aid=" + Cls.getClsDepend().getAid()
                + "&device_platform=android&device_id=" + Cls.getClsDepend().getDeviceId()
                + "&version_code=" + Cls.getClsDepend().getAppVersion() + "&update_version_code=" + Cls.getClsDepend().getUpdateVersionCode()
                + "&cls_sdk_version=1.0.5&device_model=" + URLEncoder.encode(Build.MODEL)
                + "&os_version=" + Build.VERSION.RELEASE + "&channel=" + Cls.getClsDepend().getAppChannel();
    }

    private void processAfterReport(final HttpResponse response, final List<File> reportedFiles, final boolean isRetry, final ClsReportMetrics clsReportMetrics) {
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(new ClsAsyncTask() {
            @Override
            public void run() {
                processAfterReportInternal(response, reportedFiles, isRetry, clsReportMetrics);
            }
        });
    }

    private void processAfterReportInternal(HttpResponse response, List<File> reportedFiles, boolean isRetry, ClsReportMetrics clsReportMetrics) {
        Logger.d(TAG, "processReportedFiles");
        clsReportMetrics.mCollectLogStart = System.currentTimeMillis();
        // Only a non-null response with status 200 counts as a success; any other code or a null
        // response takes the failure branch.
        if (response != null && response.getStatusCode() == 200) {
            Iterator<File> iterator = reportedFiles.iterator();
            while (iterator.hasNext()) {
                File reportedFile = iterator.next();
                if (reportedFile == null) {
                    continue;
                }
                // Cleared from the in-flight set before deletion, in both branches, so a file is
                // never left blocked.
                mReportingFiles.remove(reportedFile);

                int usedRetryCount = 0;
                if (isRetry) {
                    RetryRecord retryRecord = mFileRetryCountMap.get(reportedFile.getName());
                    if (retryRecord != null) {
                        usedRetryCount = retryRecord.mRetryCount;
                        mFileRetryCountMap.remove(reportedFile.getName());
                    }
                }
                // For a retry, the record was raised before sending, so count minus one is the
                // number of earlier attempts. A record at 2 reports 1, and a first upload reports
                // -1.
                DiskStorageHelper.deleteFile(reportedFile, mClsDataType, DiskStorageHelper.DeleteFileReason.REPORT_SUCCESS, isRetry, usedRetryCount - 1);
            }
        } else {
            Iterator<File> iterator = reportedFiles.iterator();
            while (iterator.hasNext()) {
                File reportedFile = iterator.next();
                if (reportedFile == null) {
                    continue;
                }
                mReportingFiles.remove(reportedFile);
                // A file already removed from disk, for example by other cleanup, has nothing left
                // to move or delete.
                if (!reportedFile.exists()) {
                    continue;
                }

                if (isRetry) {
                    RetryRecord retryRecord = mFileRetryCountMap.get(reportedFile.getName());
                    // The count was raised when sent, so a file whose sixth count marks its fifth
                    // retry is deleted at once instead of waiting for the next scan.
                    if (retryRecord != null && retryRecord.mRetryCount > MAX_RETRY_COUNT) {
                        DiskStorageHelper.deleteFile(reportedFile, mClsDataType, DiskStorageHelper.DeleteFileReason.REACH_RETRY_THRESHOLD, true, retryRecord.mRetryCount);
                        mFileRetryCountMap.remove(reportedFile.getName());
                    }
                } else {
                    // A failed first upload gives the file a new name in the retry directory, and
                    // the retry schedule takes over from there.
                    moveToRetryDir(reportedFile);
                }
            }
        }
        clsReportMetrics.mIsRetry = isRetry;
        collectAndSendReportLog(clsReportMetrics, response);
    }

    /**
     * Builds one JSON record of settings, disk backlog, request size, response and stage
     * durations, and passes it to the data processor as an internal log. A JSONException drops the
     * record and nothing else changes.
     */
    private void collectAndSendReportLog(ClsReportMetrics clsReportMetrics, HttpResponse response) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("setting_version", ClsConfigManager.inst().getConfigVersion());
            jsonObject.put("cls_version", "1.0.5");
            jsonObject.put("process_name", ProcessUtils.getCurProcessName(mContext));
            File[] flushFiles = mDiskStorageHelper.getFlushFileList();
            // Directory counts are taken after this upload's files were deleted or moved, so they
            // show the backlog that remains.
            jsonObject.put("flush_files", flushFiles == null ? 0 : flushFiles.length);
            jsonObject.put("flush_size", DiskStorageHelper.getDirectorySize(mDiskStorageHelper.getFlushDir(mContext), false));
            File[] retryFiles = mDiskStorageHelper.getRetryFileList();
            jsonObject.put("retry_files", retryFiles == null ? 0 : retryFiles.length);
            jsonObject.put("retry_size", DiskStorageHelper.getDirectorySize(mDiskStorageHelper.getRetryDir(mContext), false));

            JSONObject reqObject = new JSONObject();
            reqObject.put("service_name", clsReportMetrics.mServiceName);
            reqObject.put("data_type", mClsDataType.getValue());
            reqObject.put("log_source", clsReportMetrics.mLogSource.mValue);
            reqObject.put("source_count", clsReportMetrics.mReportSourceCount);
            reqObject.put("log_count", clsReportMetrics.mReportLogCount);
            reqObject.put("report_size", clsReportMetrics.mReportSize);
            reqObject.put("is_retry", clsReportMetrics.mIsRetry ? 1 : 0);
            jsonObject.put("request", reqObject);

            if (response != null) {
                JSONObject resObject = new JSONObject();
                resObject.put("code", response.getStatusCode());
                if (response.getResponseBody() != null) {
                    resObject.put("body", response.getResponseBody());
                }
                jsonObject.put("response", resObject);
            }

            JSONObject durationObject = new JSONObject();
            // Each stage runs from the end of the previous one, so the six durations cover the
            // span from the start of deserialization to now.
            durationObject.put("deserialize", validAndSetDuration(clsReportMetrics.mDeserializeStart, clsReportMetrics.mDeserializeEnd));
            durationObject.put("pb_builder", validAndSetDuration(clsReportMetrics.mDeserializeEnd, clsReportMetrics.mPbBuilderEnd));
            durationObject.put("wait_report", validAndSetDuration(clsReportMetrics.mPbBuilderEnd, clsReportMetrics.mRequestStart));
            durationObject.put("report", validAndSetDuration(clsReportMetrics.mRequestStart, clsReportMetrics.mRequestEnd));
            durationObject.put("wait_collect", validAndSetDuration(clsReportMetrics.mRequestEnd, clsReportMetrics.mCollectLogStart));
            durationObject.put("collect", validAndSetDuration(clsReportMetrics.mCollectLogStart, System.currentTimeMillis()));
            jsonObject.put("duration", durationObject);

            Logger.d(TAG, "cls report log " + jsonObject.toString());
            ClsDataProcessor.inst().reportClsInternalLog(jsonObject, "cls_report");
        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * Does nothing before startReportTimer has created a task. Otherwise the old loop is removed
     * and a new one is posted with the current mReportInterval, and the controller learns the new
     * interval too.
     */
    protected void resetReportTask() {
        if (mLogReportLoopTask == null) {
            return;
        }
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).removeTask(mLogReportLoopTask);
        mLogReportLoopTask = new ClsAsyncTask(mReportInterval, mReportInterval, TimeUnit.MILLISECONDS) {
            @Override
            public void run() {
                Logger.d(TAG, "log reporter timeout " + mClsDataType);
                reportLog();
            }
        };
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(mLogReportLoopTask);
        mLogReportController.resetReportInterval(mReportInterval);
    }

    /**
     * Returns the attempt count of the record it removes, or 0 when the name is empty or has no
     * record.
     */
    public int deleteRetryMapItem(String fileName) {
        int useCount = 0;
        if (!TextUtils.isEmpty(fileName) && mFileRetryCountMap.containsKey(fileName)) {
            RetryRecord retryRecord = mFileRetryCountMap.get(fileName);
            if (retryRecord != null) {
                useCount = retryRecord.mRetryCount;
            }
            mFileRetryCountMap.remove(fileName);
        }
        return useCount;
    }

    private void moveToRetryDir(File reportedFile) {
        if (reportedFile == null || !reportedFile.exists()) {
            return;
        }
        // A fresh timestamp and UUID give each retry file a unique name that sorts by time. The
        // record is keyed by this new name.
        String fileName = System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ClsPersistentBuffer.getFlushFileSuffix();
        boolean succeed = reportedFile.renameTo(new File(mDiskStorageHelper.getRetryDir(mContext), fileName));
        if (succeed) {
            // A new record has count 1 and time 0, so the first retry is due on the very next
            // scan.
            mFileRetryCountMap.put(fileName, new RetryRecord());
            Logger.d(TAG, "move to retry " + fileName);
        } else {
            // If the rename fails, the file is deleted so it is not sent again from the flush
            // directory.
            DiskStorageHelper.deleteFile(reportedFile, mClsDataType, DiskStorageHelper.DeleteFileReason.MOVE_TO_RETRY_FAIL, false);
        }
        // The observer is told on both outcomes, whether the file was moved or deleted.
        mReportEventObserver.onFlushMoveToRetryDir();
    }

    /**
     * -1 marks an unknown stage, and so does an end earlier than the start. For example, start 100
     * and end 250 give 150, while end 90 gives -1.
     */
    private static long validAndSetDuration(long start, long end) {
        return start == -1L || end == -1L || end < start ? -1L : end - start;
    }

    @Override
    public abstract void onServerConfigChanged(JSONObject configJson);
}
