/*
 * Describes one downloadable file and carries it between processes as a Parcelable.
 * parseFromHunterPackage copies a server package into it, and isSameFileInfoTo compares two
 * descriptions to tell whether the file is the same.
 */
package com.bytedance.thanos.v2.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.thanos.hunter.bean.HunterResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.ArrayList;
import java.util.List;

/** Where a package file is downloaded from, how long it is and its md5 (may be empty). */
public class FileInfo implements Parcelable {
    public final String downloadUrl;
    public final List<String> backupUrls;
    public final long fileLength;
    public final String md5;

    public FileInfo(String downloadUrl, List<String> backupUrls, long fileLength, String md5) {
        this.downloadUrl = downloadUrl;
        // A null backup list becomes an empty one, so backupUrls is never null; a given list is
        // kept as it is, not copied.
        this.backupUrls = backupUrls == null ? new ArrayList<>() : backupUrls;
        this.fileLength = fileLength;
        this.md5 = md5;
    }

    public static FileInfo parseFromHunterPackage(HunterResponse.Package hunterPackage) {
        return new FileInfo(hunterPackage.downloadUrl, hunterPackage.backupUrls, hunterPackage.fileLength, hunterPackage.md5);
    }

    public static FileInfo generateTestFileInfo() {
        return new FileInfo(ChannelConstants.GSDK_SERVER_URL + "thanos/files/test.apk", null, 1, null);
    }

    /**
     * Backup URLs are left out of the comparison. TextUtils.equals counts two null md5 values as
     * equal, so two files without md5 match on URL and length alone.
     */
    public boolean isSameFileInfoTo(FileInfo other) {
        return other != null && fileLength == other.fileLength && TextUtils.equals(downloadUrl, other.downloadUrl)
                && TextUtils.equals(md5, other.md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in the order createFromParcel reads them back: URL, backup list,
        // length, md5. Changing only one side garbles every later field.
        parcel.writeString(downloadUrl);
        parcel.writeStringList(backupUrls);
        parcel.writeLong(fileLength);
        parcel.writeString(md5);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in.readString(), in.createStringArrayList(), in.readLong(), in.readString());
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
