/*
 * The app implements this; the SDK polls it on each check.
 */
package com.bytedance.bdlocation.callback;

/** Tells the SDK its restricted mode: RESTRICTED_MODE_ON stops collection and uploads. */
public interface BDRestrictedMode {
    int RESTRICTED_MODE_ON = 1;

    int getRestrictedMode();
}
