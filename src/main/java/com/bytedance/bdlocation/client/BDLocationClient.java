/*
 * Lets the app ask for one location through a client whose options are set beforehand. Each
 * getLocation hands them, with the callback, to LocationUploadHelper.
 */
package com.bytedance.bdlocation.client;

import android.content.Context;

import com.bytedance.bdlocation.callback.BDLocationCallback;
import com.bytedance.bdlocation_impl.utils.LocationUploadHelper;

/** The app's handle for location requests: one fix a getLocation, answered off the main thread. */
public class BDLocationClient {
    private BDLocationClientOption option = new BDLocationClientOption();

    public BDLocationClient(Context context) {
    }

    public void setClientOption(BDLocationClientOption option) {
        this.option = option;
    }

    /**
     * The options are converted at each call, so setClientOption affects only later requests.
     */
    public void getLocation(BDLocationCallback callback) {
        LocationUploadHelper.requestLocation(option.toLocationOption(), callback);
    }
}
