/*
 * Turns the network result of a single-image download into calls on a DownloadImgCallback, and
 * also reports every failure to ErrorReporter. A transport failure in onFailure uses code -183001.
 * A response that is missing, is not HTTP-successful or carries a nonzero body code uses -180005.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback
import com.bytedance.ttgame.module.mediaupload.api.Response
import gsdk.impl.mediaupload.DEFAULT.ErrorReporter

/**
 * imageKey is handed back with every success and failure, so the caller can match each result to
 * its request.
 */
class DownloadImageResponseCallback(private val callback: DownloadImgCallback, private val activity: Activity, private val imageKey: String) : Callback<Response<DownLoadImageResult>> {
    override fun onFailure(call: Call<Response<DownLoadImageResult>>?, t: Throwable?) {
        callback.onDownloadFailed(GSDKError(-183001, activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)), imageKey)
        ErrorReporter.reportError(-183001, activity.resources.getString(R.string.gsdk_mediaupload_download_image_error))
    }

    override fun onResponse(call: Call<Response<DownLoadImageResult>>?, response: SsResponse<Response<DownLoadImageResult>>?) {
        if (response != null && response.isSuccessful && response.body().code == 0) {
            // Missing data is replaced by an empty DownLoadImageResult, so the success callback
            // never receives null data.
            callback.onDownloadSuccess(response.body().data ?: DownLoadImageResult(null), imageKey)
        } else {
            callback.onDownloadFailed(GSDKError(-180005, activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)), imageKey)
            // The report prefers the HTTP status and the server message over the fixed values the
            // callback got. For example, HTTP 200 with body code 7 gives the caller -180005 but
            // reports 200.
            ErrorReporter.reportError(response?.code() ?: -180005, response?.body()?.message ?: activity.resources.getString(R.string.gsdk_mediaupload_download_image_error))
        }
    }
}
