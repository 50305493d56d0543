/*
 * Keeps one log type's pending entries in a file-backed memory map so they survive a process
 * death, and turns them into flush files in a directory supplied by DiskStorageHelper. The
 * constructor maps the persistent file and first flushes whatever a previous session left in it.
 * It then resets the header. push appends length-prefixed entries and flushes first when the next
 * one will not fit. The buffer starts with a 10-byte header (2-byte magic, 4-byte entry count,
 * 4-byte count of entry bytes after the header), and flush writes exactly the header plus that
 * many bytes. In the main process a delayed IO task also moves other processes' persistent files
 * into the flush directory.
 */
package com.bytedance.frameworks.baselib.cls.data;

import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTask;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskManager;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskType;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.UUID;

public class ClsPersistentBuffer {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "ClsPersistentBuffer";
    private final File mFlushDir;
    private static final int MAGIC_NUMBER_BEGIN_INDEX = 0;
    private static final int TOTAL_COUNT_BEGIN_INDEX = 2;
    private static final int TOTAL_BYTES_BEGIN_INDEX = 6;
    /**
     * Follows from the offsets above: a 2-byte short at 0 and two 4-byte ints at 2 and 6 end at
     * byte 10.
     */
    private static final int HEADER_SIZE = 10;
    // 每日志最大 256k
    private static final int MAX_COMMON_DATA_SIZE = 256 * 1024;
    /**
     * Limits count the 4-byte length prefix, so a realtime item can carry at most 65,532 data
     * bytes and a common one 262,140.
     */
    private static final int MAX_REALTIME_DATA_SIZE = 64 * 1024;
    private static final int DEFAULT_FLUSH_INACTIVE_MMAP_DELAY = 10;

    /**
     * Stored at offset 0 so flush can reject content written for the other data type.
     */
    private static final short COMMON_MAGIC_NUMBER = 2084;
    private static final short REALTIME_MAGIC_NUMBER = 2085;

    private static final String FLUSH_FILE_SUFFIX = ".log";
    private static final String FLUSH_FILE_TMP_SUFFIX = ".tmp";

    private final ClsDataType mClsDataType;
    private final DiskStorageHelper mDiskStorageHelper;
    private final IFlushFileObserver mFlushFileObserver;

    private final int mMaxDataSize;
    private final short mMagicNumber;
    private final int mByteBufferSize;
    /**
     * Either a map of the persistent file or, if mapping fails, a heap buffer of the same size;
     * outside of flush its position sits at HEADER_SIZE plus the stored byte count.
     */
    private ByteBuffer mByteBuffer;

    ClsPersistentBuffer(ClsDataType dataType, DiskStorageHelper diskStorageHelper, IFlushFileObserver flushFileObserver) {
        // Any type other than COMMON gets the realtime limit and magic.
        if (dataType == ClsDataType.COMMON) {
            mMaxDataSize = MAX_COMMON_DATA_SIZE;
            mMagicNumber = COMMON_MAGIC_NUMBER;
        } else {
            mMaxDataSize = MAX_REALTIME_DATA_SIZE;
            mMagicNumber = REALTIME_MAGIC_NUMBER;
        }

        mClsDataType = dataType;
        // COMMON gives 262,154 bytes and REALTIME 65,546.
        mByteBufferSize = mMaxDataSize + HEADER_SIZE;
        mFlushFileObserver = flushFileObserver;

        mDiskStorageHelper = diskStorageHelper;
        mFlushDir = diskStorageHelper.getFlushDir(Cls.getClsDepend().getContext());
        try {
            RandomAccessFile persistentFile = new RandomAccessFile(
                    diskStorageHelper.getPersistentFile(Cls.getClsDepend().getContext()), "rw");
            // While a lock is held on this file, tryLock on it from another process returns null,
            // which is how flushUnactiveProcessPersistentBuffer leaves it alone.
            final FileChannel channel = persistentFile.getChannel();
            // 锁整个文件
            channel.tryLock();
            // Mapping keeps the file's old bytes, so the flush right after reads the last
            // session's header and entries, writes them out if valid and then resets the buffer.
            mByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, mByteBufferSize);
            flush(FlushReason.MMAP_INIT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when the file could not be opened or mapped; entries then live only in memory
        // and do not survive the process.
        if (mByteBuffer == null) {
            Logger.e(TAG, "mmap buffer allocated failed");
            mByteBuffer = ByteBuffer.allocate(mByteBufferSize);
        }
        // Needed for the heap fallback, which starts with no header; for a mapped buffer it
        // repeats the reset already done by flush.
        resetByteBuffer();

        // Only the main process schedules the scan of other processes' persistent files.
        if (!ProcessUtils.isMainProcess(Cls.getClsDepend().getContext())) {
            return;
        }

        // delay flush inactive mmap logs
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO)
                .postTask(new ClsAsyncTask(DEFAULT_FLUSH_INACTIVE_MMAP_DELAY, 0) {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                                "4a7772cbf21e67aa6b08afba796ef003") != null) {
                            return;
                        }
                        flushUnactiveProcessPersistentBuffer();
                    }
                });
    }

    /**
     * Appends one serialized entry. Null data and items whose entry (4-byte length prefix plus
     * data) exceeds mMaxDataSize are dropped; when the entry does not fit, the current content is
     * flushed first.
     */
    void push(ClsDataWrapper clsDataWrapper) {
        if (PatchProxy.proxy(new Object[]{clsDataWrapper}, this, changeQuickRedirect, false,
                "c3e39111e2f1d19a87c160e4b67c73dd") != null) {
            return;
        }

        if (clsDataWrapper == null || clsDataWrapper.serializedData() == null) {
            return;
        }

        if (clsDataWrapper.serializedData().length + 4 > mMaxDataSize) {
            Logger.e(TAG, "log item too large, ignore");
            return;
        }

        // entry size: 4-byte length prefix plus data
        int entryBytes = clsDataWrapper.serializedData().length + 4;
        // Example: 100 data bytes make a 104-byte entry; with 50 bytes remaining the buffer is
        // flushed first, which leaves mMaxDataSize bytes free after the header, so the size check
        // above guarantees the entry then fits.
        if (entryBytes > mByteBuffer.remaining()) {
            flush(FlushReason.MMAP_FULL);
        }
        // write data to byte buffer
        mByteBuffer.putInt(clsDataWrapper.serializedData().length);
        mByteBuffer.put(clsDataWrapper.serializedData());

        // The counters are written at absolute offsets, so the position stays at the end of the
        // new entry.
        setTotalCount(getTotalCount() + 1);
        setTotalBytes(getTotalBytes() + entryBytes);
    }

    public void flush(FlushReason reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false,
                "bdf6fd5762c71dd925f229aa637fb3a4") != null) {
            return;
        }
        // A magic that differs from this instance's, or a byte count of zero or less, means there
        // is nothing valid to write, so the content is discarded.
        if (getMagicNumber() != mMagicNumber || getTotalBytes() <= 0 || getTotalBytes() <= 0) {
            Logger.d(TAG, "invalid last session data, ignore " + reason + " " + mClsDataType);
            resetByteBuffer();
            return;
        }

        Logger.d(TAG, "flush mmap buffer " + reason);
        boolean success;
        // 1、写入临时文件
        String fileName = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        FileChannel channel = null;
        File file = null;
        try {
            // Failures here are ignored; a missing directory then shows up as an IOException when
            // the stream is opened and takes the failure path.
            if (!mFlushDir.exists()) {
                mFlushDir.mkdirs();
            }
        } catch (Throwable e) {
            //ignore
        }
        try {
            // Content goes to a .tmp file that gets the .log suffix only after the whole write, so
            // a .log file always holds a complete flush.
            file = new File(mFlushDir, fileName + FLUSH_FILE_TMP_SUFFIX);
            if (file.exists()) {
                Logger.e(TAG, "file already exist " + fileName + FLUSH_FILE_TMP_SUFFIX);
            }
            channel = new FileOutputStream(file, false).getChannel();
            // Position at header plus stored bytes, then flip, gives limit at that end and
            // position 0; e.g. three 104-byte entries write 322 bytes, and the unused tail is left
            // out.
            mByteBuffer.position(getTotalBytes() + HEADER_SIZE);
            mByteBuffer.flip();
            channel.write(mByteBuffer);

            // 2、重名为正式文件
            success = file.renameTo(new File(mFlushDir, fileName + FLUSH_FILE_SUFFIX));
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        } finally {
            closeFileChannel(channel);
        }

        if (!success) {
            // 如果flush失败，通知外层回写数据，并删除临时文件
            mByteBuffer.position(getTotalBytes() + HEADER_SIZE);
            mByteBuffer.flip();
            mFlushFileObserver.onFlushFailed(mByteBuffer);
            DiskStorageHelper.deleteFile(file, mClsDataType,
                    DiskStorageHelper.DeleteFileReason.FLUSH_MMAP_FAIL,
                    false);
        } else {
            mFlushFileObserver.onFlushSucceed(reason);
        }

        // Resetting after either outcome means entries handed to onFlushFailed are no longer held
        // here.
        resetByteBuffer();
    }

    /**
     * clear sets position 0 and limit to capacity; the three puts rewrite the header and leave the
     * position at HEADER_SIZE, and old entry bytes remain but count as empty because the byte
     * count is 0.
     */
    private void resetByteBuffer() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "a4b3efd132af27168f7342b60ca08780") != null) {
            return;
        }
        mByteBuffer.clear();
        mByteBuffer.putShort(mMagicNumber); // magic number
        mByteBuffer.putInt(0);              // total count
        mByteBuffer.putInt(0);              // total bytes
    }

    /**
     * The constructor passes MMAP_INIT and push passes MMAP_FULL; flush only logs the reason and
     * hands it to onFlushSucceed.
     */
    public enum FlushReason {
        MMAP_INIT, MMAP_FULL, REPORT_TIMER;
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    private short getMagicNumber() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "fed33910aa37b51b1551ef657293561d");
        if (result != null) {
            return (Short) result.result;
        }
        // Header reads and writes use absolute offsets, so they never move the append position.
        return mByteBuffer.getShort(MAGIC_NUMBER_BEGIN_INDEX);
    }

    private int getTotalCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "fe2452ddfa1942f2e95954141f483902");
        if (result != null) {
            return (Integer) result.result;
        }
        return mByteBuffer.getInt(TOTAL_COUNT_BEGIN_INDEX);
    }

    private void setTotalCount(int totalCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(totalCount)}, this, changeQuickRedirect, false,
                "3392978bace6ad1db8b8ccebedc0d4e8") != null) {
            return;
        }
        mByteBuffer.putInt(TOTAL_COUNT_BEGIN_INDEX, totalCount);
    }

    private int getTotalBytes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "5c87b5059b37c1acf5ec56e8b553eb71");
        if (result != null) {
            return (Integer) result.result;
        }
        return mByteBuffer.getInt(TOTAL_BYTES_BEGIN_INDEX);
    }

    private void setTotalBytes(int totalBytes) {
        if (PatchProxy.proxy(new Object[]{new Integer(totalBytes)}, this, changeQuickRedirect, false,
                "910b14ac41ae658f66493ec44febc553") != null) {
            return;
        }
        mByteBuffer.putInt(TOTAL_BYTES_BEGIN_INDEX, totalBytes);
    }

    /**
     * Any type without a case here yields 0.
     */
    public static short magicNumber(ClsDataType dataType) {
        short ret = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dataType}, null, changeQuickRedirect, true,
                "ba7e996a4ef997fc66bc5ede38593287");
        if (result != null) {
            return (Short) result.result;
        }
        switch (dataType) {
            case COMMON:
                ret = COMMON_MAGIC_NUMBER;
                break;

            case REALTIME:
                ret = REALTIME_MAGIC_NUMBER;
                break;
        }
        return ret;
    }

    /**
     * Takes the persistent files DiskStorageHelper reports for other processes and renames each
     * usable one straight into the flush directory with a .log name, header and unused tail
     * included.
     */
    private void flushUnactiveProcessPersistentBuffer() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "2c863ce20bd154d39a6f79951805ce6e") != null) {
            return;
        }
        File[] unactiveProcessBufferArray = mDiskStorageHelper.getOtherProcessPersistentFileList();
        if (unactiveProcessBufferArray == null || unactiveProcessBufferArray.length <= 0) {
            return;
        }

        for (File unactiveProcessPersistentFile : unactiveProcessBufferArray) {
            if (unactiveProcessPersistentFile == null
                    || !unactiveProcessPersistentFile.exists()
                    || unactiveProcessPersistentFile.length() <= 0) {
                continue;
            }
            // Files created at or after DiskStorageHelper's init timestamp are skipped.
            if (DiskStorageHelper.getFileCreateTimeStamp(unactiveProcessPersistentFile) >= DiskStorageHelper.getInitTimeStamp()) {
                continue;
            }
            FileChannel channel = null;
            FileLock fileLock = null;
            try {
                final RandomAccessFile persistentFile = new RandomAccessFile(
                        unactiveProcessPersistentFile, "rw");
                channel = persistentFile.getChannel();
                // A null lock means another process holds the file, so it stays in place; a lock
                // conflict inside this process throws and lands in the catch.
                fileLock = channel.tryLock();
                if (fileLock != null && fileLock.isValid()) {
                    // 重命名文件
                    String fileName = System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + FLUSH_FILE_SUFFIX;
                    File targetFile = new File(mDiskStorageHelper.getFlushDir(Cls.getClsDepend().getContext()), fileName);
                    Logger.d(TAG, "rename unactive mmap file " + unactiveProcessPersistentFile.getName());
                    // A file that cannot be renamed is deleted instead.
                    if (!unactiveProcessPersistentFile.renameTo(targetFile)) {
                        DiskStorageHelper.deleteFile(unactiveProcessPersistentFile, mClsDataType,
                                DiskStorageHelper.DeleteFileReason.RENAME_PERSISTENT_FAIL,
                                false);
                    }
                }
            } catch (Throwable e) {
                // ignore
            } finally {
                // Close and release errors are swallowed so the loop continues with the next file.
                closeFileChannel(channel);
                try {
                    if (fileLock != null) {
                        fileLock.release();
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    }

    /**
     * A null channel, as left by a failed open, is allowed.
     */
    private static void closeFileChannel(FileChannel channel) {
        if (PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true,
                "60ebaa72f1da8d4705412208dc5cd544") != null) {
            return;
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Finished flush files end with this suffix, and files still being written end with the one
     * below.
     */
    public static String getFlushFileSuffix() {
        return FLUSH_FILE_SUFFIX;
    }

    public static String getFlushFileTmpSuffix() {
        return FLUSH_FILE_TMP_SUFFIX;
    }
}
