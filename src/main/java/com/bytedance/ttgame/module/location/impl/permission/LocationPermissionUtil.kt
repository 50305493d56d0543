/*
 * Checks whether an activity already holds a set of permissions and, if not, starts
 * ProxyPermissionActivity with the permission array and a ResultReceiver in the intent extras. The
 * caller's callback is wrapped so each result is logged before it is forwarded. When a result
 * arrives with the proxy's REQUEST_CODE, the receiver walks the requested permissions in order. It
 * reports the first one whose grant value is not PERMISSION_GRANTED, or reports PERMISSION_GRANTED
 * with a null permission if none failed. Results are delivered on the main looper.
 */
package com.bytedance.ttgame.module.location.impl.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.location.impl.LocationService
import com.bytedance.ttgame.module.location.impl.LocationServiceCom

import timber.log.Timber

object LocationPermissionUtil {

    fun checkAndRequest(activity: Activity, permissions: Array<String>,
                        callback: (grantResult: Int, permission: String?) -> Unit
    ) {
        LocationServiceCom.logUtil.d("checkAndRequest", "checkAndRequest:${permissions.asList()}")
        val internalCallback : (Int, String?) -> Unit = { grant, permission ->
            LocationServiceCom.logUtil.d("checkAndRequest", "grant: ${grant}  permissions: ${permission}")
            callback(grant, permission)
        }
        if (PermissionUtil.hasPermissions(activity, permissions)) {
            // Already granted: the callback runs synchronously before this method returns.
            internalCallback(PackageManager.PERMISSION_GRANTED, null)
        } else {
            Timber.tag(LocationService.TAG).v("Location: prepare to request permission.")
            val intent = Intent(activity, ProxyPermissionActivity::class.java)
            val receiver = LocationPermissionReceiver(permissions, internalCallback)
            intent.putExtra("permissions", permissions)
            // ResultReceiver is Parcelable, so it can travel in the intent; a result sent through
            // it reaches onReceiveResult below.
            intent.putExtra("result_receiver", receiver)
            activity.startActivity(intent)
        }
    }

    class LocationPermissionReceiver(
        val mPermissions: Array<String>,
        val callback: (grantResult: Int, permission: String?) -> Unit
    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Only the permission request result code is handled; the first denied permission is reported
            if (resultCode == ProxyPermissionActivity.REQUEST_CODE) {
                for (permission in mPermissions) {
                    // getInt returns 0 for a missing key, which equals PERMISSION_GRANTED, so a
                    // permission absent from the bundle counts as granted.
                    val result = resultData.getInt(permission)
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Timber.tag(LocationService.TAG)
                            .v("Location: doesn't grant $permission permission")
                        callback(result, permission)
                        return
                    }
                }
                callback(PackageManager.PERMISSION_GRANTED, null)
            }
        }
    }
}
