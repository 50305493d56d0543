/*
 * Receives exactly one of the two outcomes of a request: a BDLocation fix or a
 * BDLocationException.
 */
package com.bytedance.bdlocation.callback;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.exception.BDLocationException;

/** Hears the end of one location request: a fix or an error. */
public interface BDLocationCallback {
    void onError(BDLocationException exception);

    void onLocationChanged(BDLocation location);
}
