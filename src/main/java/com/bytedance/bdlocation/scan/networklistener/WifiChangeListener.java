/*
 * Has two callbacks for the two platform paths: capability changes from Android 7 on, and
 * active-network info from the older broadcast.
 */
package com.bytedance.bdlocation.scan.networklistener;

import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/** Hears network changes: from a network callback, or (before Android 7) from the broadcast. */
public interface WifiChangeListener {
    void notifyWifiChanged(Network network, NetworkCapabilities networkCapabilities);

    void notifyWifiChangedTwo(NetworkInfo networkInfo);
}
