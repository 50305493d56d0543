/*
 * Turns a permission request's results into a refusal toast and always closes the asking activity.
 * Refusal counts are kept per module in the private gsdk_permission_refusals preferences, so the
 * message grows firmer with each refusal until a permanent refusal overrides it.
 */
package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Shows the refusal prompt for a permission request and closes the asking screen: the
 * permanent text when a permission is refused with no rationale left to show (-2), else the
 * first-time text on a module's first refusal and the repeated text after that.
 */
public final class PermissionMediator {
    private PermissionMediator() {
    }

    public static void dispatchPermissionResultNew(String module, Activity activity, String[] permissions, int[] grantResults,
                                                   String refusedOnceMsg, String refusedMsg, String permanentMsg) {
        boolean refused = false;
        boolean permanent = false;
        // A single non-granted result marks the request refused, and a single -2 anywhere marks it
        // permanent, even when the other results are granted.
        for (int result : grantResults) {
            refused |= result != PackageManager.PERMISSION_GRANTED;
            permanent |= result == -2;
        }
        if (refused) {
            String message = permanentMsg;
            // Permanent refusals skip the counter, so they never advance a module's count.
            if (!permanent) {
                SharedPreferences prefs = activity.getSharedPreferences("gsdk_permission_refusals", Context.MODE_PRIVATE);
                // The count starts at 0 when the module has no entry. A first refusal gives 1 and
                // picks refusedOnceMsg, a second gives 2 and picks refusedMsg, and so on.
                int count = prefs.getInt(module, 0) + 1;
                prefs.edit().putInt(module, count).apply();
                message = count == 1 ? refusedOnceMsg : refusedMsg;
            }
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        // Runs in every case. A fully granted request, or an empty grantResults, shows no toast
        // but still finishes the activity.
        activity.finish();
    }
}
