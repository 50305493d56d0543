/*
 * Callback pair for a location lookup: a BDLocation fix, or a failure message.
 */
package com.bytedance.ttgame.module.location.impl;

import com.bytedance.bdlocation.BDLocation;

/** Hears the fix the POI calls need. */
interface LocationCallback {
    void onGetLocation(BDLocation location);

    void onFailed(String message);
}
