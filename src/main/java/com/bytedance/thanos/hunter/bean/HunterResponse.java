/*
 * Plain data holder: Package has only public fields, filled from the answer and read directly,
 * with no checks; a field the answer lacks keeps Java's 0, false or null.
 */
package com.bytedance.thanos.hunter.bean;

import java.util.List;

/** The update server's (hunter's) answer to an update check: the packages newer than the caller's. */
public class HunterResponse {
    /**
     * One package on offer. packType 1 is a full apk, 2 and 3 a patch; updateType and downloadType
     * are the upgrade type and the effective mode of UpgradeInfoWrapper.
     */
    public static class Package {
        public int packType;
        public String packageName;
        public int versionCode;
        public String versionName;
        public String apkIdentity;
        public String downloadUrl;
        public List<String> backupUrls;
        public long fileLength;
        public String md5;
        public int updateType;
        public int downloadType;
        public String customRule;
        public int preDownloadWifiNotify;
    }
}
