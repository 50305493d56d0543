/*
 * Pairs an ApkInfo with a FileInfoWrapper built once from its fileInfo, so the download code reads
 * one wrapper type for every package kind.
 */
package com.bytedance.ttgame.module.thanos.api.v2.info;

import com.bytedance.thanos.v2.info.ApkInfo;
import com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo;

/** The SDK's face of a full apk package (checked as ApkInfo checks it). */
public class ApkInfoWrapper {
    public final ApkInfo apkInfo;
    public final FileInfoWrapper fileInfoWrapper;

    public ApkInfoWrapper(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
        // apkInfo must not be null, since its fileInfo is read here.
        this.fileInfoWrapper = new FileInfoWrapper(apkInfo.fileInfo);
    }

    /** Null when the package is not a full apk. */
    public static ApkInfoWrapper parseFromHunterPackage(ThanosPackageInfo packageInfo) {
        ApkInfo apkInfo = ApkInfo.parseFromHunterPackage(packageInfo);
        // ApkInfo decides whether the package is a full apk; this only wraps a non-null result.
        return apkInfo == null ? null : new ApkInfoWrapper(apkInfo);
    }

    public String generateFileName() {
        return apkInfo.generateFileName();
    }
}
