/*
 * Answers permission questions against the SDK's stored context or a given one. A null context
 * always counts as no permission.
 */
package com.bytedance.bdlocation.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bytedance.bdlocation.client.BDLocationConfig;

/** The app's runtime permissions as the location SDK needs them. */
public final class PermissionManager {
    private PermissionManager() {
    }

    /**
     * Uses the context stored in BDLocationConfig, so a null stored context makes every check
     * false.
     */
    public static boolean hasAnyPermission(String... permissions) {
        return hasAnyPermission(BDLocationConfig.getContext(), permissions);
    }

    public static boolean hasAnyPermission(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        // Any one granted permission is enough, and an empty list returns false.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** From Android 12 a scan needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT. */
    public static boolean hasBluetoothPermissions(Context context) {
        // Before Android 12 these runtime permissions do not exist, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        // Each permission gets its own call, since one call with both would accept either of them
        // alone.
        return hasAnyPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                && hasAnyPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
    }
}
