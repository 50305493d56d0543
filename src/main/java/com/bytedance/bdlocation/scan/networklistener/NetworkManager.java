/*
 * A process-wide singleton that registers a platform network watcher per context and forwards each
 * change to whichever listener is set at that moment. setListener may be called before or after
 * watch, because every event reads the listener afresh. From Android 7 it uses the default-network
 * callback; before that it uses the connectivity broadcast. The two paths call different listener
 * methods.
 */
package com.bytedance.bdlocation.scan.networklistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.bytedance.bdlocation.log.Logger;

/** Watches the default network and tells its listener of each change. */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    /**
     * volatile so that a listener set on one thread is seen by the callback threads without
     * locking.
     */
    private volatile WifiChangeListener listener;
    private Context watched;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void setListener(WifiChangeListener listener) {
        this.listener = listener;
    }

    /** Starts watching the networks that this context sees (once a context). */
    public synchronized void watch(Context context) {
        // Passing the same context again does nothing. A different context registers a second
        // watcher, and the first stays registered.
        if (context == watched) {
            return;
        }
        watched = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                        // The listener is read into a local once, so a concurrent
                        // setListener(null) cannot clear it between the check and the call.
                        WifiChangeListener l = NetworkManager.this.listener;
                        if (l != null) {
                            l.notifyWifiChanged(network, capabilities);
                        }
                    }
                });
            } else {
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        WifiChangeListener l = NetworkManager.this.listener;
                        if (l != null) {
                            // The broadcast carries no network, so the active network's info is
                            // fetched from the manager when the broadcast is delivered.
                            l.notifyWifiChangedTwo(cm.getActiveNetworkInfo());
                        }
                    }
                }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (RuntimeException e) {
            // A registration failure, such as a missing network-state permission, is logged and
            // leaves this context unwatched.
            Logger.e("network watch failed", e);
        }
    }
}
