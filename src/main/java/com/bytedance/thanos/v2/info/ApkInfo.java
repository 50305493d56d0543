/*
 * Describes one downloadable apk as an immutable value: its file, package name, version and
 * identity. Instances come from a server package entry, a test fixture or a parcel. The first two
 * go through Builder, whose build() rejects a null file, an empty package name or identity, and a
 * versionCode below 1. isSameApkInfoTo compares two values field by field, and generateFileName
 * derives the local apk name.
 */
package com.bytedance.thanos.v2.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.thanos.common.a_2;
import com.bytedance.thanos.hunter.bean.HunterResponse;
import com.bytedance.thanos.v2.util.GsonUtils;

public class ApkInfo implements Parcelable{
    public final FileInfo fileInfo;
    public final String packageName;
    public final int versionCode;
    public final String versionName;
    public final String apkIdentity;

    public static ApkInfo parseFromHunterPackage(HunterResponse.Package hunterPackage){
        // only packType 1 describes an apk
        if (hunterPackage.packType != 1){
            // Other packTypes yield null rather than an exception, so callers must check the
            // result.
            return null;
        }
        ApkInfo.Builder builder = new ApkInfo.Builder();
        // If FileInfo.parseFromHunterPackage returns null, build() below throws
        // IllegalArgumentException; so does a versionCode of 0 or less.
        builder.fileInfo(FileInfo.parseFromHunterPackage(hunterPackage));
        builder.packageName(hunterPackage.packageName);
        builder.versionCode(hunterPackage.versionCode);
        builder.versionName(hunterPackage.versionName);
        builder.apkIdentity(hunterPackage.apkIdentity);
        return builder.build();
    }

    public static ApkInfo generateTestApkInfo(){
        ApkInfo.Builder builder = new ApkInfo.Builder();
        builder.fileInfo(FileInfo.generateTestFileInfo());
        builder.packageName(a_2.b());
        builder.versionCode(2);
        builder.versionName("2.0");
        builder.apkIdentity("test");
        return builder.build();
    }

    public boolean isSameApkInfoTo(ApkInfo otherApkInfo){
        if (otherApkInfo == null){
            return false;
        }
        // True only when all five fields match; TextUtils.equals counts two nulls as equal, and
        // the file comparison is left to FileInfo.
        return !(!fileInfo.isSameFileInfoTo(otherApkInfo.fileInfo)
                || versionCode != otherApkInfo.versionCode
                || !TextUtils.equals(packageName, otherApkInfo.packageName)
                || !TextUtils.equals(versionName, otherApkInfo.versionName)
                || !TextUtils.equals(apkIdentity, otherApkInfo.apkIdentity));

    }

    @Override
    public String toString() {
        // Gson serializes the whole object, nested FileInfo included, as indented JSON.
        return GsonUtils.toPrettyFormatJson(this);
    }


    public static final class Builder {
        private FileInfo fileInfo;
        private String packageName;
        private int versionCode;
        private String versionName;
        private String apkIdentity;

        public Builder fileInfo(FileInfo val) {
            fileInfo = val;
            return this;
        }

        public Builder packageName(String val) {
            packageName = val;
            return this;
        }

        public Builder versionCode(int val) {
            versionCode = val;
            return this;
        }

        public Builder versionName(String val) {
            versionName = val;
            return this;
        }

        public Builder apkIdentity(String val) {
            apkIdentity = val;
            return this;
        }

        /**
         * Validation runs on every build, so a Builder missing any required field cannot produce
         * an instance; versionName is the only field left unchecked.
         */
        public ApkInfo build() {
            ensureFieldValid();
            return new ApkInfo(fileInfo, packageName, versionCode, versionName, apkIdentity);
        }

        private void ensureFieldValid() {
            if (fileInfo == null){
                throw new IllegalArgumentException("ApkInfo.fileInfo must not be null");
            }
            if (TextUtils.isEmpty(packageName)){
                throw new IllegalArgumentException("ApkInfo.packageName must not be empty");
            }
            if (TextUtils.isEmpty(apkIdentity)){
                throw new IllegalArgumentException("ApkInfo.apkIdentity must not be empty");
            }
            if (versionCode <= 0){
                throw new IllegalArgumentException("ApkInfo.versionCode must > 0");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel values are read
        // back by position.
        parcel.writeParcelable(fileInfo, flags);
        parcel.writeString(packageName);
        parcel.writeInt(versionCode);
        parcel.writeString(versionName);
        parcel.writeString(apkIdentity);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; no validation runs on this path.
     */
    protected ApkInfo(Parcel in) {
        fileInfo = in.readParcelable(FileInfo.class.getClassLoader());
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        apkIdentity = in.readString();
    }

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };

    private ApkInfo(FileInfo fileInfo, String packageName, int versionCode, String versionName, String apkIdentity) {
        this.fileInfo = fileInfo;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkIdentity = apkIdentity;
    }

    public String generateFileName() {
        // For example, packageName com.example.app with versionCode 3 gives com.example.app_3.apk;
        // versionName plays no part.
        return packageName + "_" + versionCode + ".apk";
    }
}
