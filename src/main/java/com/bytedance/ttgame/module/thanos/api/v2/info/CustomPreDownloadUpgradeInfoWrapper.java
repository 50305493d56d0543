/*
 * Pairs an upgrade description with a caller-chosen target path and forwards the download URL,
 * backup URLs, file length and file name queries to the wrapped UpgradeInfoWrapper. Each query
 * answers null, or -1 for the length, when no upgrade info was given.
 */
package com.bytedance.ttgame.module.thanos.api.v2.info;

import java.util.List;

public class CustomPreDownloadUpgradeInfoWrapper {

    private UpgradeInfoWrapper upgradeInfo;

    private String targetPath;

    public CustomPreDownloadUpgradeInfoWrapper(UpgradeInfoWrapper upgradeInfo, String targetPath) {
        this.upgradeInfo = upgradeInfo;
        this.targetPath = targetPath;
    }

    public UpgradeInfoWrapper getUpgradeInfoWrapper() {
        return upgradeInfo;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public String getDownloadUrl() {
        if(upgradeInfo == null) {
            return null;
        }
        return upgradeInfo.getDownloadUrl();
    }

    public List<String> getBackupDownloadUrls() {
        if(upgradeInfo == null) {
            return null;
        }
        return upgradeInfo.getBackupDownloadUrls();
    }

    /**
     * -1 marks an unknown length when no upgrade info is wrapped, so callers must check for it
     * before treating the result as a byte count.
     */
    public long getDownloadFileLength() {
        if(upgradeInfo == null) {
            return -1L;
        }
        return upgradeInfo.getDownloadFileLength();
    }

    public String getFileName() {
        if(upgradeInfo == null) {
            return null;
        }
        return upgradeInfo.getFileName();
    }

}
