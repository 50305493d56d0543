/*
 * Pairs a FileInfo with the local file name and flattens both into one Parcelable. The getters
 * read straight through to fileInfo, so a null fileInfo makes them throw.
 */
package com.bytedance.thanos.v2.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The file of one upgrade, as the steps of a task pass it between processes. */
public class UpgradeInfo implements Parcelable {
    public final FileInfo fileInfo;
    public final String fileName;

    public UpgradeInfo(FileInfo fileInfo, String fileName) {
        this.fileInfo = fileInfo;
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return fileInfo.downloadUrl;
    }

    public List<String> getBackupDownloadUrls() {
        return fileInfo.backupUrls;
    }

    public long getDownloadFileLength() {
        return fileInfo.fileLength;
    }

    public String generateDownloadFileName() {
        return fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The nested FileInfo is written first and the name second, the order createFromParcel
        // expects.
        parcel.writeParcelable(fileInfo, flags);
        parcel.writeString(fileName);
    }

    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel in) {
            // readParcelable needs FileInfo's class loader to find its CREATOR when it rebuilds
            // the object.
            return new UpgradeInfo(in.readParcelable(FileInfo.class.getClassLoader()), in.readString());
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };
}
