/*
 * Runs a runtime permission request in its own activity and hands the outcome back through a
 * ResultReceiver. The receiver, the permission array and a request code come from the launching
 * intent. onCreate asks for the permissions once, and onSaveInstanceState keeps the receiver, code
 * and count so a recreated instance can still answer. onRequestPermissionsResult sends a Bundle
 * mapping each permission name to its grant result. It then either closes or passes the result to
 * PermissionMediator for a user-facing prompt, chosen by how many permissions were asked for.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import androidx.core.app.ActivityCompat
import com.bytedance.ttgame.framework.module.util.PermissionMediator
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import timber.log.Timber

internal class ProxyPermissionActivity : Activity() {
    private var resultReceiver: ResultReceiver? = null
    private var requestCode = 0
    /**
     * Number of permissions asked for, which picks the camera or file prompt later; it is 0 if the
     * intent had no permission array.
     */
    private var permissionCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Permissions are asked for only on first creation. After recreation the receiver, request
        // code and count are restored, so the pending result can still be delivered.
        if (savedInstanceState == null) {
            resultReceiver = intent.getParcelableExtra("result_receiver");
            val permissionList = intent.getStringArrayExtra("permissions")
            permissionCount = permissionList?.size ?: 0
            // Defaults to 0 when the intent carries no request code.
            requestCode = intent.getIntExtra("request_code", 0)
            ActivityCompat.requestPermissions(this, permissionList!!, requestCode)
        } else {
            resultReceiver = savedInstanceState.getParcelable("result_receiver");
            requestCode = savedInstanceState.getInt("request_code")
            permissionCount = savedInstanceState.getInt("permission_count")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("result_receiver", resultReceiver)
        outState.putInt("request_code", requestCode)
        outState.putInt("permission_count", permissionCount)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val bundle = Bundle()
        // A result for another request code still sends an empty bundle to the receiver, under
        // that other code.
        if (requestCode == this.requestCode) {
            for (i in permissions.indices) {
                // Denied without a rationale to show: report as permanently denied
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                    // The value -2 sits apart from PERMISSION_DENIED (-1) and marks a denial the
                    // system will no longer explain to the user. The array is changed in place, so
                    // PermissionMediator below sees -2 too.
                    grantResults[i] = -2
                }
                bundle.putInt(permissions[i], grantResults[i])
            }
        } else {
            Timber.tag("{gsdk_mediaupload}")
                .w("get onRequestPermissionsResult with wrong requestCode: %d; skipping..", requestCode)
        }
        // The receiver is sent the results before any prompt, so the caller gets them whether or
        // not a prompt is shown.
        resultReceiver!!.send(requestCode, bundle)

        val mainService = ModuleManager.getService(IMainInternalService::class.java) as? IMainInternalService

        // The is_show_toast config defaults to true. Only an explicit false closes the activity
        // without a prompt, and a missing main service keeps the prompt.
        if((mainService != null) && (!mainService.sdkConfig.rawConfig.optBoolean("is_show_toast",true))) {
            finish()
            return
        }

        // One requested permission means the camera, two mean file access
        when (permissionCount) {
            // Any other count shows no prompt and closes.
            1 -> PermissionMediator.dispatchPermissionResultNew(
                "mediaupload",
                this,
                permissions,
                grantResults,
                applicationContext.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused_once),
                applicationContext.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused),
                applicationContext.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused_permanent))

            2 -> PermissionMediator.dispatchPermissionResultNew(
                "mediaupload",
                this,
                permissions,
                grantResults,
                applicationContext.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused_once),
                applicationContext.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused),
                applicationContext.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused_permanent))

            else -> finish()
        }
    }
}
