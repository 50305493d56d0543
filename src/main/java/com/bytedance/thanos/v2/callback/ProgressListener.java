/*
 * Gets the bytes downloaded so far and the total, both as long.
 */
package com.bytedance.thanos.v2.callback;

/** Hears how far a download has come. */
public interface ProgressListener {
    void onProgress(long downloadedBytes, long totalBytes);
}
