/*
 * Keeps the active network's type in one shared notifier. init creates that notifier lazily, and
 * registerToReceiveNotificationsAlways takes one reading, then re-reads on every connectivity
 * broadcast. getConnectionType returns the latest value. It stays CONNECTION_UNKNOWN until the
 * first reading and becomes CONNECTION_NONE whenever no network is connected.
 */
package com.melveren.gsdk.org.chromium.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melveren.gsdk.org.chromium.base.ContextUtils;

/** Follows the device's connection (type of the active network) for the engine. */
public class NetworkChangeNotifier {
    public static final int CONNECTION_UNKNOWN = -2;
    public static final int CONNECTION_NONE = -1;

    private static NetworkChangeNotifier sInstance;
    /**
     * Volatile because broadcast callbacks write it on the main thread while getConnectionType may
     * read it from other threads.
     */
    private volatile int mConnectionType = CONNECTION_UNKNOWN;
    private BroadcastReceiver mReceiver;

    public static synchronized NetworkChangeNotifier init() {
        if (sInstance == null) {
            sInstance = new NetworkChangeNotifier();
        }
        return sInstance;
    }

    public static synchronized void registerToReceiveNotificationsAlways() {
        NetworkChangeNotifier notifier = init();
        Context context = ContextUtils.getApplicationContext();
        // A set mReceiver means registration already happened, so the receiver is never added
        // twice. Without a context nothing is registered, and a later call can try again.
        if (notifier.mReceiver != null || context == null) {
            return;
        }
        // Reading now gives a real value before the first broadcast arrives.
        notifier.update(context);
        notifier.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                notifier.update(c);
            }
        };
        context.registerReceiver(notifier.mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** ConnectivityManager's type of the active network (TYPE_MOBILE, TYPE_WIFI ...), or CONNECTION_NONE. */
    public static int getConnectionType() {
        // Reads sInstance without taking the class lock; before init it answers
        // CONNECTION_UNKNOWN.
        return sInstance == null ? CONNECTION_UNKNOWN : sInstance.mConnectionType;
    }

    private void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as CONNECTION_NONE.
        mConnectionType = info == null || !info.isConnected() ? CONNECTION_NONE : info.getType();
    }
}
