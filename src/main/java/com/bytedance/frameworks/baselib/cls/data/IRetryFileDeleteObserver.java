/*
 * Implementations find the file by its name alone and answer with an int.
 */
package com.bytedance.frameworks.baselib.cls.data;

/**
 * Told when the cleaner deletes a retry file; returns the retry count the file had used.
 */
public interface IRetryFileDeleteObserver {
    int onRetryFileDeleted(String fileName);
}
