/*
 * On the first create call, registers one receiver on the application context for power-connected
 * and power-disconnected broadcasts. Either kind goes to the same native callback, which takes no
 * arguments. So the native side learns only that the charging state may have changed, not what it
 * is now.
 */
package com.melveren.gsdk.org.chromium.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melveren.gsdk.org.chromium.base.natives.GEN_JNI;

/** Tells the engine when the device starts or stops charging. */
public class PowerMonitor {
    private static PowerMonitor sInstance;

    public static void create() {
        // Repeat calls stop here, so one create per process is enough to keep the receiver.
        if (sInstance != null) {
            return;
        }
        Context context = ContextUtils.getApplicationContext();
        sInstance = new PowerMonitor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                GEN_JNI.com_melveren_gsdk_org_chromium_base_PowerMonitor_onBatteryChargingChanged();
            }
        }, filter);
    }
}
