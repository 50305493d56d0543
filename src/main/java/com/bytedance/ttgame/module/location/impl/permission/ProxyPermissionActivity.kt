/*
 * Serves as a throwaway host for a runtime permission request. onCreate starts the request once,
 * and the system's answer comes back in onRequestPermissionsResult. That method packs the answer
 * into a Bundle keyed by permission name, sends it to the caller's ResultReceiver and finishes the
 * activity.
 */
package com.bytedance.ttgame.module.location.impl.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver

/**
 * Asks for the location permissions of the intent's "permissions" extra and answers the intent's
 * "result_receiver" with code 10011 and, per permission, 0 (granted), -1 (denied) or -2 (denied
 * for good, so no prompt shows any more).
 */
class ProxyPermissionActivity : Activity() {
    private var resultReceiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read on every creation, including after recreation, so a result delivered to a rebuilt
        // activity still has a receiver.
        resultReceiver = intent.getParcelableExtra("result_receiver")
        val permissions = intent.getStringArrayExtra("permissions")
        // A non-null saved state means the activity was recreated while the request was pending;
        // that request's result still reaches the new instance, so it is not asked again.
        if (savedInstanceState == null && permissions != null) {
            requestPermissions(permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val results = Bundle()
        for (i in permissions.indices) {
            var grant = grantResults[i]
            // After a denial, a false rationale flag means the system will not prompt again. For
            // example, CAMERA denied once gives -1, and denied with don't-ask-again gives -2. An
            // interrupted request brings empty arrays, so an empty bundle is sent.
            if (grant != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
                grant = -2
            }
            results.putInt(permissions[i], grant)
        }
        resultReceiver?.send(REQUEST_CODE, results)
        finish()
    }

    companion object {
        const val REQUEST_CODE = 10011
    }
}
