/*
 * Lets a listener travel with continueExecution in IThanosTaskController. Within one process
 * asInterface hands back the Stub itself, so the wrapper arrives as is, listener included; across
 * processes writeToParcel writes nothing and createFromParcel builds an empty wrapper.
 */
package com.bytedance.thanos.v2.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a progress listener with a continue request. The listener lives in the process that made
 * it, so a copy read from a parcel holds none.
 */
public class ProgressListenerWrapper implements Parcelable {
    private final ProgressListener listener;

    public ProgressListenerWrapper(ProgressListener listener) {
        this.listener = listener;
    }

    public ProgressListener getListener() {
        return listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the Proxy's presence flag is the only trace of the wrapper in the parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Creator<ProgressListenerWrapper> CREATOR = new Creator<ProgressListenerWrapper>() {
        @Override
        public ProgressListenerWrapper createFromParcel(Parcel in) {
            return new ProgressListenerWrapper(null);
        }

        @Override
        public ProgressListenerWrapper[] newArray(int size) {
            return new ProgressListenerWrapper[size];
        }
    };
}
