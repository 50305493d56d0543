/*
 * Lays out and creates, on first use, the on-disk storage for one ClsDataType under the app's
 * files directory: a working directory chosen by type, with persistent, other-process persistent,
 * flush and retry subdirectories. Each directory and the persistent file are cached in instance
 * fields after the first lookup, so later calls return the same File. The flush and retry listings
 * keep only files ending in the suffixes ClsPersistentBuffer supplies, and send other stray files
 * to deleteFile. deleteFile removes a file and reports a JSON record of the deletion through
 * ClsDataProcessor. Non-main processes put a millisecond timestamp before the first underscore of
 * their file name, and getFileCreateTimeStamp parses it back to compute the file's lifetime.
 */
package com.bytedance.frameworks.baselib.cls.data;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.config.ClsConfigManager;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.File;
import java.io.FileFilter;

import org.json.JSONObject;

public class DiskStorageHelper {

    static public ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "DiskStorageHelper";

    private static final String REAL_TIME_WORKING_DIR_NAME = "cls/realtime";
    private static final String COMMON_DATA_WORKING_DIR_NAME = "cls/common";

    private static final String PERSISTENT_DIR_NAME = "persistent";
    private static final String OTHER_PROCESS_PERSISTENT_DIR_NAME = "other_process_persistent";
    private static final String FLUSH_DIR_NAME = "flush";
    // 用于重试文件
    private static final String RETRY_DIR_NAME = "retry";

    private static final String FILE_NAME_SUFFIX = "_cls.bin";

    private     final ClsDataType mDataType;
    private final String    mWorkingDirName;
    private File            mWorkingDirectory;

    private File mPersistentDirectory;
    private File mPersistentFile;

    private File mFlushDirectory;
    private File mRetryDirectory;

    private static volatile long sInitTimeStamp = 0;

    DiskStorageHelper(ClsDataType dataType) {
        mDataType = dataType;
        // Only COMMON maps to cls/common; every other data type shares the cls/realtime working
        // directory.
        mWorkingDirName = dataType == ClsDataType.COMMON ? COMMON_DATA_WORKING_DIR_NAME : REAL_TIME_WORKING_DIR_NAME;
    }

    /**
     * Resolves the path once and caches it, so the Context passed on later calls is ignored; the
     * mkdirs result is not checked.
     */
    private File getWorkingDirectory(Context context) {
        if (mWorkingDirectory != null)
            return mWorkingDirectory;

        mWorkingDirectory = new File(context.getFilesDir(), mWorkingDirName);

        if (!mWorkingDirectory.exists()) {
            mWorkingDirectory.mkdirs();
        }

        return mWorkingDirectory;
    }

    /**
     * Main and non-main processes get different subdirectories, so each process writes only to its
     * own persistent area. The method is synchronized so concurrent first calls agree on one
     * cached File.
     */
    synchronized public File getPersistentDirectory(Context context) {
        if (mPersistentDirectory == null) {
            File persistenceDir = null;

            if (ProcessUtils.isMainProcess(context)) {
                persistenceDir = new File(getWorkingDirectory(context), PERSISTENT_DIR_NAME);
            } else {
                persistenceDir = new File(getWorkingDirectory(context), OTHER_PROCESS_PERSISTENT_DIR_NAME);
            }

            if (!persistenceDir.exists()) {
                persistenceDir.mkdirs();
            }

            mPersistentDirectory = persistenceDir;
        }

        return mPersistentDirectory;
    }

    /**
     * Builds the name from the process name, for example "com.example.app:push" becomes
     * "com_example_app-push_cls.bin". A non-main process also gets a "<millis>_" prefix. If
     * anything throws, the error is logged and null is returned; the field stays null, so the next
     * call tries again.
     */
    public File getPersistentFile(Context context) {
        if (mPersistentFile != null) {
            return mPersistentFile;
        }

        try {
            String processName = ProcessUtils.getCurProcessName(context);
            String fileName = processName.replace(".", "_").replace(":", "-") + FILE_NAME_SUFFIX;
            if (!ProcessUtils.isMainProcess(context)) {
                // The timestamp is static and volatile, so it is shared by both data types'
                // helpers in one process and is set only once unless setInitTimeStamp runs. Both
                // files of a process therefore carry the same prefix.
                if (sInitTimeStamp <= 0)
                    sInitTimeStamp = System.currentTimeMillis();
                fileName = sInitTimeStamp + "_" + fileName;
            }

            File file = new File(getPersistentDirectory(context), fileName);

            if (!file.exists()) {
                file.createNewFile();
            }

            mPersistentFile = file;

            if (Logger.debug()) {
                Logger.d(TAG, "prepare PersistentFile success. fileName = " + mPersistentFile);
            }

        } catch (Exception e) {
            Logger.e(TAG, "prepare PersistentFile fail.", e);
        }

        return mPersistentFile;
    }

    public File getFlushDir(Context context) {

        if (mFlushDirectory == null) {
            File flushDir = new File(getWorkingDirectory(context), FLUSH_DIR_NAME);

            if (!flushDir.exists()) {
                flushDir.mkdirs();
            }

            mFlushDirectory = flushDir;
        }

        return mFlushDirectory;
    }

    public File getRetryDir(Context context) {

        if (mRetryDirectory == null) {
            File retryDir = new File(getWorkingDirectory(context), RETRY_DIR_NAME);

            if (!retryDir.exists()) {
                retryDir.mkdirs();
            }

            mRetryDirectory = retryDir;
        }

        return mRetryDirectory;
    }

    /**
     * Filtering has a side effect. Names ending in the flush suffix are returned. Names ending in
     * the temporary suffix are left on disk but not returned, since they may still be in progress.
     * Every other file is deleted as UNEXPECTED_FILE. listFiles can return null if the directory
     * cannot be read.
     */
    public File[] getFlushFileList() {

        File flushDir = getFlushDir(Cls.getClsDepend().getContext());

        File[] flushFiles = flushDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (!TextUtils.isEmpty(name)) {
                    String flushFileSuffix = ClsPersistentBuffer.getFlushFileSuffix();
                    if (name.endsWith(flushFileSuffix)) {
                        return true;
                    } else if (name.endsWith(ClsPersistentBuffer.getFlushFileTmpSuffix())) {
                        return false;
                    } else {
                        // Deletions from the flush directory are reported with isRetry false.
                        deleteFile(file, mDataType, DeleteFileReason.UNEXPECTED_FILE, false);
                    }
                } else {
                    deleteFile(file, mDataType, DeleteFileReason.UNEXPECTED_FILE, false);
                }
                return false;
            }
        });

        return flushFiles;
    }

    /**
     * Applies the same suffix rules as getFlushFileList, but to the retry directory.
     */
    public File[] getRetryFileList() {

        File retryDir = getRetryDir(Cls.getClsDepend().getContext());

        File[] retryFiles = retryDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (!TextUtils.isEmpty(name)) {
                    String flushFileSuffix = ClsPersistentBuffer.getFlushFileSuffix();
                    if (name.endsWith(flushFileSuffix)) {
                        return true;
                    } else if (name.endsWith(ClsPersistentBuffer.getFlushFileTmpSuffix())) {
                        return false;
                    } else {
                        // Deletions from the retry directory are reported with isRetry true and
                        // retry_count 0.
                        deleteFile(file, mDataType, DeleteFileReason.UNEXPECTED_FILE, true);
                    }
                } else {
                    deleteFile(file, mDataType, DeleteFileReason.UNEXPECTED_FILE, true);
                }
                return false;
            }
        });

        return retryFiles;
    }

    /**
     * Builds the path directly instead of calling getPersistentDirectory, because the cached
     * persistent directory depends on the calling process. This lets the main process see files
     * written by other processes. Returns null when the directory was never created. Non-matching
     * files are only logged, not deleted.
     */
    public File[]  getOtherProcessPersistentFileList() {

        File dir = new File(getWorkingDirectory(Cls.getClsDepend().getContext()), OTHER_PROCESS_PERSISTENT_DIR_NAME);
        if (!dir.exists())
            return null;

        File[] persistentFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (TextUtils.isEmpty(name)) {
                    return false;
                } else if (name.endsWith(FILE_NAME_SUFFIX)) {
                    return true;
                } else {
                    Logger.e(TAG, "fatal, not persistent file");
                    return false;
                }
            }
        });

        return persistentFiles;
    }

    /**
     * Replaces the shared prefix timestamp. It only changes the name if it runs before
     * getPersistentFile has cached its file.
     */
    public static void setInitTimeStamp() {
        sInitTimeStamp = System.currentTimeMillis();
    }

    public static long getInitTimeStamp() {
        return sInitTimeStamp;
    }

    /**
     * Reports a retry_count of 0 when isRetry is true.
     */
    public static void deleteFile(File file, ClsDataType type, DeleteFileReason reason, boolean isRetry) {
        deleteFile(file, type, reason, isRetry, 0);
    }

    /**
     * The creation timestamp, name and size are read before the delete, because a deleted File
     * reports a length of 0. Any Throwable, including one from reporting, is swallowed, so callers
     * never see a failure.
     */
    public static void deleteFile(File file, ClsDataType type,DeleteFileReason reason, boolean isRetry, int retryCount) {
        if (file != null && file.exists()) {
            try {
                long costStart = System.currentTimeMillis();
                long ts = getFileCreateTimeStamp(file);
                String fileName = file.getName();
                long size = file.length();

                file.delete();

                JSONObject deleteLog = new JSONObject();
                deleteLog.put("settings_version", ClsConfigManager.inst().getConfigVersion());
                deleteLog.put("cls_version", "1.0.5");
                deleteLog.put("reason", reason.mValue);
                deleteLog.put("data_type", type.getValue());
                deleteLog.put("is_retry", isRetry ? 1 : 0);
                // retry_count is written only for retry deletions.
                if (isRetry)
                    deleteLog.put("retry_count", retryCount);

                // life_time is added only when the name carried a parseable timestamp prefix;
                // otherwise the field is absent.
                if (ts > 0)	{
                    deleteLog.put("life_time", System.currentTimeMillis() - ts);
                }
                // cost_time covers the delete and the building of the log up to this point, not
                // the report call below.
                deleteLog.put("cost_time", System.currentTimeMillis() - costStart);

                deleteLog.put("size", size);

                Logger.d(TAG, "report cls delete " + deleteLog.toString() + " " + fileName);
                ClsDataProcessor.inst().reportClsInternalLog(deleteLog, "cls_delete");
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Parses the text before the first underscore as milliseconds. For example,
     * "12345_app_cls.bin" gives 12345. A main-process name like "com_example_app_cls.bin" gives
     * -1, because "com" is not a number; a name with no underscore also gives -1.
     */
    public static long getFileCreateTimeStamp(File file) {

        if (file == null)
            return -1;

        String name = file.getName();
        if (TextUtils.isEmpty(name)) {
            return -1;
        }

        long ts = -1;
        int firstSep = name.indexOf("_");
        if (firstSep == -1)
            return -1;

        try {
            ts = Long.parseLong(name.substring(0, firstSep));
        } catch (Exception e) {

        }

        return ts;
    }

    /**
     * Adds up the lengths of regular files, recursing into subdirectories. If anything throws
     * during the walk, for example a null listing, the total accumulated so far is returned.
     */
    public static long getDirectorySize(File dir, boolean showHidden) {
        long size = 0;
        try {

            if (!dir.exists() && dir.isDirectory()) {
                return 0;
            }

            File[] files = dir.listFiles();

            for (File file : files) {
                if (file.isDirectory()) {
                    size += getDirectorySize(file, showHidden);

                } else if (file.isFile()) {
                    size += file.length();
                }
            }
        } catch (Throwable throwable) {
        }
        return size;
    }

    /**
     * Each reason carries a fixed numeric code that deleteFile writes into the report's "reason"
     * field; UNKNOWN uses -1.
     */
    public enum DeleteFileReason {
        UNKNOWN(-1),
        EXPIRED(0),
        BEYOND_MAXCOUNT(1),
        RENAME_PERSISTENT_FAIL(2),
        DESERIALIZE_FAIL(3),
        REPORT_SUCCESS(4),
        UNEXPECTED_FILE(5),
        MOVE_TO_RETRY_FAIL(6),
        REACH_RETRY_THRESHOLD(7),
        NO_RETRY_RECORD(8),
        FLUSH_MMAP_FAIL(9),
        ;

        /**
         * The code is stored once at construction, and only this value, not the constant name,
         * appears in the deletion log.
         */
        final int mValue;
        DeleteFileReason(int value) {
            mValue = value;
        }
    }
}
