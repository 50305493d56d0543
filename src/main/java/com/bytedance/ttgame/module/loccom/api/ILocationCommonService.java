/*
 * Two lookups that return the shared Location model: a server-side guess from the device's IP, and
 * a conversion of the location SDK's last fix.
 */
package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.location.model.Location;

/** The common location: where the server places the device's IP, and the last fix the SDK holds. */
public interface ILocationCommonService {
    Location getLocationByIpSync(Context context);

    Location getLocationInfo(Context context);
}
