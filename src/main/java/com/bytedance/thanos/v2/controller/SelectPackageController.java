/*
 * Adds a chosen UpgradeInfo to the interactive controller. Locally the choice is stored in a
 * volatile field, while a controller read from a parcel forwards it to the remote side and reports
 * null for it.
 */
package com.bytedance.thanos.v2.controller;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.thanos.v2.info.UpgradeInfo;

public class SelectPackageController extends InteractiveController implements Parcelable{

    private volatile UpgradeInfo mSelectedUpgradeInfo = null;

    public SelectPackageController(){
        super();
    }

    protected SelectPackageController(Parcel parcel){
        super(parcel);
    }

    @Override
    public void selectUpgradeInfo(UpgradeInfo upgradeInfo) throws RemoteException {
        if (mRemote != null){
            mRemote.selectUpgradeInfo(upgradeInfo);
            return;
        }
        // Set without mLock and without notifying waiters; reset() in the base class does not
        // clear it.
        mSelectedUpgradeInfo = upgradeInfo;
    }

    public UpgradeInfo getSelectedUpgradeInfo(){
        if (mRemote == null){
            return mSelectedUpgradeInfo;
        }
        return null;
    }

    /**
     * This CREATOR makes unparcelling yield this subclass with mRemote set, not the base
     * controller.
     */
    public static final Creator<SelectPackageController> CREATOR = new Creator<SelectPackageController>() {
        @Override
        public SelectPackageController createFromParcel(Parcel in) {
            return new SelectPackageController(in);
        }

        @Override
        public SelectPackageController[] newArray(int size) {
            return new SelectPackageController[size];
        }
    };
}
