/*
 * Describes a patch package. It holds the file to download plus the package name, version code,
 * name and identity that the app reports once the patch is applied. ThanosService reads
 * versionCode, versionName and apkIdentity from here in preference to the full apk's values when
 * it records a hot update.
 */
package com.bytedance.ttgame.module.thanos.api.v2.info;

import com.bytedance.thanos.v2.info.FileInfo;
import com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo;

/** A patch package: the file and the version that the app has once it is applied. */
public class PatchInfoWrapper {
    public final FileInfoWrapper fileInfoWrapper;
    public final String packageName;
    public final int versionCode;
    public final String versionName;
    /**
     * Stored as the current or pending apk identity when a hot update is recorded.
     */
    public final String apkIdentity;

    public PatchInfoWrapper(FileInfoWrapper fileInfoWrapper, String packageName, int versionCode, String versionName,
                            String apkIdentity) {
        this.fileInfoWrapper = fileInfoWrapper;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkIdentity = apkIdentity;
    }

    /** Null when the package is not a patch (pack type 2, or 3 for a remote patch). */
    public static PatchInfoWrapper parseFromHunterPackage(ThanosPackageInfo packageInfo) {
        // Only pack types 2 and 3 are parsed; any other type gives null, so callers can try
        // ApkInfoWrapper instead.
        if (packageInfo.packType != UpgradeInfoWrapper.ApkType.PACK_TYPE_PATCH
                && packageInfo.packType != UpgradeInfoWrapper.ApkType.PACK_TYPE_REMOTE_PATCH) {
            return null;
        }
        // The file description and the version fields all come from the same hunter package.
        return new PatchInfoWrapper(new FileInfoWrapper(FileInfo.parseFromHunterPackage(packageInfo)),
                packageInfo.packageName, packageInfo.versionCode, packageInfo.versionName, packageInfo.apkIdentity);
    }

    public String generatePatchFileName() {
        // Example: packageName "game" with versionCode 12 gives "game_12.patch".
        return packageName + "_" + versionCode + ".patch";
    }
}
