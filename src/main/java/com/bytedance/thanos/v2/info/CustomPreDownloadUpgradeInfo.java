/*
 * Pairs an UpgradeInfo with a target path and exposes the download details by delegating to that
 * UpgradeInfo, with null-safe fallbacks.
 */
package com.bytedance.thanos.v2.info;

import java.util.List;

public class CustomPreDownloadUpgradeInfo {
    private UpgradeInfo upgradeInfo;
    private String targetPath;

    public CustomPreDownloadUpgradeInfo(UpgradeInfo upgradeInfo, String targetPath){
        this.upgradeInfo = upgradeInfo;
        this.targetPath = targetPath;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /**
     *
     * @return main download url, return null if upgradeInfo is null
     */
    public String getDownloadUrl() {
        return (upgradeInfo == null) ? null : upgradeInfo.getDownloadUrl();
    }

    /**
     *
     * @return backup download urls, return null if upgradeInfo is null
     */
    public List<String> getBackupDownloadUrls(){
        return (upgradeInfo == null) ? null : upgradeInfo.getBackupDownloadUrls();
    }

    /**
     * Returns -1 as the length when no UpgradeInfo was given, matching the null returned by the
     * other getters.
     */
    public long getDownloadFileLength(){
        return (upgradeInfo == null) ? -1 : upgradeInfo.getDownloadFileLength();
    }

    public String getFileName(){
        // The name comes from UpgradeInfo.generateDownloadFileName, not from targetPath.
        return (upgradeInfo == null) ? null : upgradeInfo.generateDownloadFileName();
    }

}
