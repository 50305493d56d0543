/*
 * Decides once, in init, whether the device has a phone radio, and stores the answer in a volatile
 * flag that hasCellular can read from any thread.
 */
package com.melveren.gsdk.org.chromium.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melveren.gsdk.org.chromium.base.ContextUtils;

/** Whether a cellular radio is there to measure; read once at engine start. */
public class AndroidCellularSignalStrength {
    private static volatile boolean sHasCellular;

    public static void init() {
        Context context = ContextUtils.getApplicationContext();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The flag is false without a context, without a telephony service, or with phone type
        // NONE, and it stays false until init runs.
        sHasCellular = telephony != null && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean hasCellular() {
        return sHasCellular;
    }
}
