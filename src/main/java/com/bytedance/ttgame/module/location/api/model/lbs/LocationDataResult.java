/*
 * A result code paired with the Location it refers to; both are fixed at construction.
 */
package com.bytedance.ttgame.module.location.api.model.lbs;

import com.bytedance.ttgame.sdk.module.location.model.Location;

/** A current-location answer. */
public class LocationDataResult {
    public final int code;
    public final Location location;

    public LocationDataResult(int code, Location location) {
        this.code = code;
        this.location = location;
    }
}
