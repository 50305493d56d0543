/*
 * Describes one available upgrade: an optional patch, an optional APK description, and integer
 * codes for how it installs and when it takes effect. Instances come from the Builder, whose
 * build() rejects a missing payload and out-of-range codes, or from parseFromHunterPackage, which
 * maps a ThanosPackageInfo through that same Builder. The download getters pick the patch file
 * when a patch is present and fall back to the APK file otherwise, so a patch always wins over a
 * full package.
 */
package com.bytedance.ttgame.module.thanos.api.v2.info;

import com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo;

import java.util.List;

public class UpgradeInfoWrapper {
    public static final class ApkType {
        public static final int PACK_TYPE_FULL = 1;
        public static final int PACK_TYPE_PATCH = 2;
        public static final int PACK_TYPE_REMOTE_PATCH = 3;

    }
    public static final class UpgradeType {
        public static final int UPGRADE_TYPE_OVERWRITE_INSTALL = 1;
        public static final int UPGRADE_TYPE_HOT_UPDATE = 2;
        public static final int UPGRADE_TYPE_SKIPTO_SCHEMA = 3;
        public static final int UPGRADE_TYPE_SKIPTO_H5 = 4;
        /**
         * Accepts the contiguous range 1 to 4, so the builder's default of 0, or a value of 5, is
         * rejected.
         */
        public static boolean isValidUpgradeType(int upgradeType) {
            return upgradeType >= UPGRADE_TYPE_OVERWRITE_INSTALL && upgradeType <= UPGRADE_TYPE_SKIPTO_H5;
        }
    }

    public static final class EffectiveMode {
        public static final int EFFECTIVE_LATER   = 1;
        public static final int EFFECTIVE_IMMEDIATELY  = 2;
        public static final int EFFECTIVE_CUSTOM  = 4;
        /**
         * Values are checked one by one rather than as a range because 3 is not a mode, so both
         * the default of 0 and a value of 3 fail.
         */
        public static boolean isValidEffectiveMode(int mode) {
            return mode == EFFECTIVE_LATER || mode == EFFECTIVE_IMMEDIATELY || mode == EFFECTIVE_CUSTOM;
        }
    }

    /**
     * upgradeType and effectiveMode start at 0, which neither check accepts, so both must be set
     * before build() or it throws.
     */
    public static final class Builder {
        private PatchInfoWrapper patchInfoWrapper;
        private ApkInfoWrapper apkInfoWrapper;
        private int upgradeType;
        private int effectiveMode;
        private String customRule;
        private boolean showPreDownloadNotifyDialog;
        private boolean needUploadEntryInfo = false;

        public Builder() {
        }

        /**
         * Copies every field of an existing instance so one value can be changed and the result
         * rebuilt. A null argument leaves the defaults, so build() then fails until a payload and
         * both codes are set.
         */
        public Builder(UpgradeInfoWrapper upgradeInfo) {
            if (upgradeInfo == null) {
                return;
            }
            this.patchInfoWrapper = upgradeInfo.patchInfoWrapper;
            this.apkInfoWrapper = upgradeInfo.apkInfoWrapper;
            this.upgradeType = upgradeInfo.upgradeType;
            this.effectiveMode = upgradeInfo.effectiveMode;
            this.customRule = upgradeInfo.customRule;
            this.showPreDownloadNotifyDialog = upgradeInfo.showPreDownloadNotifyDialog;
            this.needUploadEntryInfo = upgradeInfo.needUploadEntryInfo;
        }

        public Builder patchInfo(PatchInfoWrapper patchInfoWrapper) {
            this.patchInfoWrapper = patchInfoWrapper;
            return this;
        }

        public Builder apkInfo(ApkInfoWrapper apkInfoWrapper) {
            this.apkInfoWrapper = apkInfoWrapper;
            return this;
        }

        public Builder upgradeType(int upgradeType) {
            this.upgradeType = upgradeType;
            return this;
        }

        public Builder effectiveMode(int effectiveMode) {
            this.effectiveMode = effectiveMode;
            return this;
        }

        public Builder customRule(String customRule) {
            this.customRule = customRule;
            return this;
        }
        public Builder showPreDownloadNotifyDialog(boolean showPreDownloadNotifyDialog) {
            this.showPreDownloadNotifyDialog = showPreDownloadNotifyDialog;
            return this;
        }
        public Builder needToUploadEntryInfo(boolean needUploadEntryInfo) {
            this.needUploadEntryInfo = needUploadEntryInfo;
            return this;
        }

        public UpgradeInfoWrapper build() {
            ensureFieldValid();
            return new UpgradeInfoWrapper(patchInfoWrapper, apkInfoWrapper, upgradeType, effectiveMode, customRule, showPreDownloadNotifyDialog, needUploadEntryInfo);
        }

        /**
         * Runs on each build() in this order: payload present, upgrade type in range, effective
         * mode in the allowed set. The first failing check throws IllegalArgumentException and no
         * instance is created.
         */
        private void ensureFieldValid() {
            if (patchInfoWrapper == null && apkInfoWrapper == null) {
                throw new IllegalArgumentException("UpgradeInfo.patchInfo 与 UpgradeInfo.apkInfo 不可同时为null");
            }

            if (!UpgradeType.isValidUpgradeType(upgradeType)) {
                throw new IllegalArgumentException("UpgradeInfo.upgradeType must be one elem of UpgradeInfo.UpgradeType");
            }

            if (!EffectiveMode.isValidEffectiveMode(effectiveMode)) {
                throw new IllegalArgumentException("UpgradeInfo.effectiveMode must be one elem of UpgradeInfo.EffectiveMode");
            }
        }
    }

    /**
     * The fields are public and the no-argument constructor sets nothing, so instances made that
     * way skip the Builder checks. The getters below assume that at least one of these two fields
     * is non-null.
     */
    public PatchInfoWrapper patchInfoWrapper;
    public ApkInfoWrapper apkInfoWrapper;
    public int upgradeType;
    public int effectiveMode;
    public String customRule;
    public boolean showPreDownloadNotifyDialog = false;
    public boolean needUploadEntryInfo = false;

    public UpgradeInfoWrapper() {

    }

    private UpgradeInfoWrapper(PatchInfoWrapper patchInfoWrapper, ApkInfoWrapper apkInfoWrapper, int upgradeType, int effectiveMode, String customRule, boolean showPreDownloadNotifyDialog) {
        this.patchInfoWrapper = patchInfoWrapper;
        this.apkInfoWrapper = apkInfoWrapper;
        this.upgradeType = upgradeType;
        this.effectiveMode = effectiveMode;
        this.customRule = customRule;
        this.showPreDownloadNotifyDialog = showPreDownloadNotifyDialog;
    }
    private UpgradeInfoWrapper(PatchInfoWrapper patchInfoWrapper, ApkInfoWrapper apkInfoWrapper, int upgradeType, int effectiveMode, String customRule, boolean showPreDownloadNotifyDialog, boolean needUploadEntryInfo) {
        this.patchInfoWrapper = patchInfoWrapper;
        this.apkInfoWrapper = apkInfoWrapper;
        this.upgradeType = upgradeType;
        this.effectiveMode = effectiveMode;
        this.customRule = customRule;
        this.showPreDownloadNotifyDialog = showPreDownloadNotifyDialog;
        this.needUploadEntryInfo = needUploadEntryInfo;
    }


    /**
     * Maps package fields onto builder settings: downloadType becomes effectiveMode, updateType
     * becomes upgradeType, and the dialog is shown only when preDownloadWifiNotify equals 1.
     * needUploadEntryInfo is left false. An out-of-range code in the package makes build() throw
     * IllegalArgumentException; a downloadType of 3 is one example.
     */
    public static UpgradeInfoWrapper parseFromHunterPackage(ThanosPackageInfo packageInfo) {
        return new Builder()
                .patchInfo(PatchInfoWrapper.parseFromHunterPackage(packageInfo))
                .apkInfo(ApkInfoWrapper.parseFromHunterPackage(packageInfo))
                .customRule(packageInfo.customRule)
                .effectiveMode(packageInfo.downloadType)
                .upgradeType(packageInfo.updateType)
                .showPreDownloadNotifyDialog(packageInfo.preDownloadWifiNotify == 1)
                .build();
    }

    /**
     * Checks the patch first: when both a patch and an APK are present, the patch file is
     * returned, and the APK is consulted only when there is no patch.
     */
    public FileInfoWrapper getDownloadFileInfoWrapper() {
        if (patchInfoWrapper == null) {
            return apkInfoWrapper.fileInfoWrapper;
        } else {
            return patchInfoWrapper.fileInfoWrapper;
        }
    }

    public String getDownloadUrl() {
        if (patchInfoWrapper == null) {
            return apkInfoWrapper.fileInfoWrapper.getDownloadUrl();
        } else {
            return patchInfoWrapper.fileInfoWrapper.getDownloadUrl();
        }
    }


    public List<String> getBackupDownloadUrls() {
        if (patchInfoWrapper == null) {
            return apkInfoWrapper.fileInfoWrapper.getBackupDownloadUrl();
        } else {
            return patchInfoWrapper.fileInfoWrapper.getBackupDownloadUrl();
        }
    }

    public long getDownloadFileLength() {
        if (patchInfoWrapper == null) {
            return apkInfoWrapper.fileInfoWrapper.getFileLength();
        } else {
            return patchInfoWrapper.fileInfoWrapper.getFileLength();
        }
    }

    /**
     * Makes the same patch-over-APK choice as the URL getters, but asks each wrapper to generate
     * the name instead of reading it from its file info.
     */
    public String getFileName() {
        if (patchInfoWrapper == null) {
            return apkInfoWrapper.generateFileName();
        } else {
            return patchInfoWrapper.generatePatchFileName();
        }
    }

}
