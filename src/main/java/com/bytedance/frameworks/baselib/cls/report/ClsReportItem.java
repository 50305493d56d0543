/*
 * Parses a persisted batch of log items, read from a file or from an in-memory ByteBuffer, into a
 * list of byte arrays with its item count, byte total and source file. Both entry points feed
 * deserializeInternal. That method checks a per-type magic number and the declared sizes, and it
 * returns null instead of a partial result when anything fails to match.
 */
package com.bytedance.frameworks.baselib.cls.report;

import com.bytedance.frameworks.baselib.cls.data.ClsDataType;
import com.bytedance.frameworks.baselib.cls.data.ClsPersistentBuffer;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ClsReportItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ClsReportItem";
    private final int mTotalBytes;
    private final int mTotalCount;
    private final List<byte[]> mLogItemList;
    /**
     * The file the batch was read from, or null when the batch was parsed from memory.
     */
    private final File mSourceFile;

    private ClsReportItem(int totalCount, int totalBytes, List<byte[]> logItems, File sourceFile) {
        this.mTotalCount = totalCount;
        this.mTotalBytes = totalBytes;
        this.mLogItemList = logItems;
        this.mSourceFile = sourceFile;
    }

    public int getTotalBytes() {
        return this.mTotalBytes;
    }

    public int getTotalCount() {
        return this.mTotalCount;
    }

    public List<byte[]> getLogItemList() {
        return this.mLogItemList;
    }

    public File getSourceFile() {
        return this.mSourceFile;
    }

    public static ClsReportItem deserializeFile(File file, ClsDataType clsDataType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, clsDataType}, null, changeQuickRedirect, true, "cae5fcd8f494a14cd2ec6b87d7cc2f98");
        if (proxy != null) {
            return (ClsReportItem) proxy.result;
        }
        // A null or absent file yields null, as does any IOException while opening or reading the
        // file.
        if (file == null || !file.exists()) {
            return null;
        }
        // The whole file is loaded into one array sized from its length, so parsing starts at
        // position 0 of a heap buffer.
        int length = (int) file.length();
        byte[] fileBytes = new byte[length];
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            try {
                bufferedInputStream.read(fileBytes, 0, length);
            } catch (IOException e2) {
                e2.printStackTrace();
                try {
                    bufferedInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                return null;
            } catch (Throwable th) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                throw th;
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e5) {
            e5.printStackTrace();
            return null;
        }
        // The file is passed along so that the resulting item can refer back to its source.
        return deserializeInternal(ByteBuffer.wrap(fileBytes), file, clsDataType);
    }

    public static ClsReportItem deserializeMemory(ByteBuffer byteBuffer, ClsDataType clsDataType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{byteBuffer, clsDataType}, null, changeQuickRedirect, true, "ba684912f3f071619c336af0ac36622e");
        if (proxy != null) {
            return (ClsReportItem) proxy.result;
        }
        // Reading starts at the buffer's current position and advances it, and the resulting item
        // has no source file.
        return deserializeInternal(byteBuffer, null, clsDataType);
    }

    // Layout: short magic, int item count, int total bytes, then per item an int length followed by its bytes.
    private static ClsReportItem deserializeInternal(ByteBuffer byteBuffer, File file, ClsDataType clsDataType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{byteBuffer, file, clsDataType}, null, changeQuickRedirect, true, "1873c00f048aab4a8706db5ba98825aa");
        if (proxy != null) {
            return (ClsReportItem) proxy.result;
        }
        if (byteBuffer == null) {
            return null;
        }
        // The magic number depends on the data type, so a buffer written for one type is rejected
        // when parsed as another.
        if (byteBuffer.getShort() != ClsPersistentBuffer.magicNumber(clsDataType)) {
            return null;
        }
        // These reads advance the buffer; a buffer shorter than the header makes them throw
        // BufferUnderflowException instead of returning null.
        int totalCount = byteBuffer.getInt();
        int totalBytes = byteBuffer.getInt();
        // A non-positive count or total means there is nothing to report, as with an empty file.
        if (totalCount <= 0 || totalBytes <= 0) {
            Logger.d(TAG, "totalBytes is 0, maybe a empty file");
            return null;
        }
        ArrayList<byte[]> logItems = new ArrayList<>();
        int itemBytesSum = 0;
        for (int index = 0; index < totalCount; index++) {
            int itemLength = byteBuffer.getInt();
            itemBytesSum += itemLength;
            // Stops when the running byte sum passes the declared total or an item claims more
            // bytes than remain, before the item array is allocated.
            if (itemBytesSum > totalBytes || itemLength > byteBuffer.remaining()) {
                Logger.e(TAG, "parse bytebuffer failed");
                return null;
            }
            byte[] item = new byte[itemLength];
            byteBuffer.get(item);
            logItems.add(item);
        }
        // The declared total counts each item's 4-byte length prefix plus its data, but not the
        // header; for example, items of 10 and 6 bytes need totalBytes = 2*4 + 16 = 24.
        if ((totalCount * 4) + itemBytesSum != totalBytes) {
            Logger.e(TAG, "parse bytebuffer failed, unequal size");
            return null;
        }
        return new ClsReportItem(totalCount, totalBytes, logItems, file);
    }
}
