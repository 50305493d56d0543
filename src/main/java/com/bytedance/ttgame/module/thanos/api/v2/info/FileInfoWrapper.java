/*
 * Read-only accessors over a FileInfo's main url, backup urls and expected length; each returns
 * the field as stored, null included.
 */
package com.bytedance.ttgame.module.thanos.api.v2.info;

import com.bytedance.thanos.v2.info.FileInfo;

import java.util.List;

/** The SDK's face of a package file's description. */
public class FileInfoWrapper {
    public final FileInfo fileInfo;

    public FileInfoWrapper(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getDownloadUrl() {
        return fileInfo.downloadUrl;
    }

    public List<String> getBackupDownloadUrl() {
        return fileInfo.backupUrls;
    }

    public long getFileLength() {
        return fileInfo.fileLength;
    }
}
