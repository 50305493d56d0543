/*
 * Follows the same flow as the single-image download callback, but for a batch. The body is typed
 * Any and read as a Response, and the keys travel as one String that is handed back unchanged.
 * Success delivers the response data as a String-to-String map. Failures use -183001 for transport
 * errors and -180005 otherwise, and both are mirrored to ErrorReporter.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import com.bytedance.ttgame.module.mediaupload.api.Response
import gsdk.impl.mediaupload.DEFAULT.ErrorReporter

class DownloadImagesResponseCallback(private val callback: DownloadImagesCallback, private val activity: Activity, private val imageKeys: String) : Callback<Any> {
    override fun onFailure(call: Call<Any>?, t: Throwable?) {
        callback.onDownloadFailed(GSDKError(-183001, activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)), imageKeys)
        ErrorReporter.reportError(-183001, activity.resources.getString(R.string.gsdk_mediaupload_download_image_error))
    }

    override fun onResponse(call: Call<Any>?, response: SsResponse<Any>?) {
        if (response != null && response.isSuccessful && (response.body() as Response<*>).code == 0) {
            // The response data map itself is passed on to the caller, without building a new map.
            callback.onDownloadSuccess((response.body() as Response<*>).data as Map<String, String>, imageKeys)
        } else {
            callback.onDownloadFailed(GSDKError(-180005, activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)), imageKeys)
            // As in the single-image case, the report uses the HTTP status and the server message
            // when a response exists.
            ErrorReporter.reportError(response?.code() ?: -180005, (response?.body() as Response<*>?)?.message ?: activity.resources.getString(R.string.gsdk_mediaupload_download_image_error))
        }
    }
}
