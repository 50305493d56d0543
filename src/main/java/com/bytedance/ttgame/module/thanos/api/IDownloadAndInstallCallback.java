/*
 * Adds the end of a download and install to ProgressListener's progress reports: onSuccess with
 * the file path, or onFail with a code and message.
 */
package com.bytedance.ttgame.module.thanos.api;

import com.bytedance.thanos.v2.callback.ProgressListener;

/** Hears a package's download and install: progress, then the installed file or the failure. */
public interface IDownloadAndInstallCallback extends ProgressListener {
    void onSuccess(String filePath);

    void onFail(int code, String message);
}
