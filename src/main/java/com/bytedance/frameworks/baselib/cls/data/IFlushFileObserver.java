/*
 * A failed flush passes the unwritten buffer back so the implementer can keep its records; a
 * successful one passes only the flush reason.
 */
package com.bytedance.frameworks.baselib.cls.data;

import java.nio.ByteBuffer;

/**
 * Told how a ClsPersistentBuffer flush to a file went; a failed flush hands over the buffered
 * records.
 */
public interface IFlushFileObserver {
    void onFlushFailed(ByteBuffer oldLogBuffer);

    void onFlushSucceed(ClsPersistentBuffer.FlushReason reason);
}
