/*
 * Builds the stored form of one log record at construction. The raw bytes are wrapped in an
 * EncryptData message with the current time and log type, then encoded, compressed and encrypted.
 * If any step fails, serializedData() returns null, which callers check before use.
 */
package com.bytedance.frameworks.baselib.cls.data;

import com.bytedance.frameworks.baselib.cls.proto.EncryptData;
import com.bytedance.frameworks.baselib.cls.utils.DataProcessUtils;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.meituan.robust.ChangeQuickRedirect;

import okio.ByteString;

public class ClsDataWrapper {
    private static final String TAG = ClsDataWrapper.class.getSimpleName();
    // 日志不应该太大，超过10k的数据直接丢弃
    private static final int MAX_DATA_SIZE = 10 * 1024;
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String mLogType;
    private final byte[] mSerializedData;
    private final ClsDataType mDataType;

    public ClsDataWrapper(byte[] data, String logType, ClsDataType clsDataType) {
        mLogType = logType;
        mDataType = clsDataType;
        // The limit applies to the raw input before compression: 10 * 1024 = 10240 bytes pass, and
        // 10241 are rejected.
        if (data == null || data.length > MAX_DATA_SIZE) {
            // 数据为空或过大，直接丢弃
            Logger.e(TAG, "invalid data, ignore");
            mSerializedData = null;
            return;
        }

        EncryptData.Builder builder = new EncryptData.Builder()
                .event_time(System.currentTimeMillis())
                .log_type(logType)
                .content(ByteString.of(data));
        // The event time is taken when the wrapper is built, not when the record is later stored
        // or reported.
        byte[] serializedData = DataProcessUtils.tryCompress(EncryptData.ADAPTER.encode(builder.build()));
        if (serializedData == null) {
            mSerializedData = null;
            return;
        }
        // Encryption gets the compressed bytes and their length; a null result also marks the
        // wrapper as unusable.
        serializedData = EncryptorUtil.encrypt(serializedData, serializedData.length);
        if (serializedData == null) {
            mSerializedData = null;
            return;
        }
        mSerializedData = serializedData;
    }

    public String logType() {
        return mLogType;
    }

    public byte[] serializedData() {
        return mSerializedData;
    }

    public ClsDataType dataType() {
        return mDataType;
    }
}
