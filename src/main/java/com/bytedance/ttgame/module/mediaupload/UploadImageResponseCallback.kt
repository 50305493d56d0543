/*
 * Turns the response of an image upload, which returns a review result, into calls on an
 * UploadImgCallback, handing back the request's "extra" parameter in every case. Success builds an
 * UploadImageResult with a status key from MediaUploadReporter, reports status 0 and logs an
 * upload_pic_security_check event with the pass flag. Failures log the same event with pass set to
 * false. Unlike the review callback, nothing here goes to ErrorReporter.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.Response
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback
import gsdk.impl.mediaupload.DEFAULT.MediaUploadReporter
import gsdk.impl.mediaupload.DEFAULT.ReviewResultData
import gsdk.impl.mediaupload.DEFAULT.StatusReporter

class UploadImageResponseCallback(private val params: Map<String, String>, private val callback: UploadImgCallback, private val activity: Activity) : Callback<Response<ReviewResultData>> {
    override fun onResponse(call: Call<Response<ReviewResultData>>?, response: SsResponse<Response<ReviewResultData>>?) {
        if (response != null && response.isSuccessful && response.body().code == 0) {
            // A missing data object or a missing pass flag counts as not passed.
            val isCanPass = response.body().data?.isPassed() == true
            // The file path is only handed on when the image passed the review
            val filePath = if (isCanPass)  params.get("file_path") else ""
            // Next store id and bid are always empty in this result.
            val nextStoreId: String? = ""
            val bid: String? = ""
            // The status key is created even for a rejected image, in which case the path is
            // empty.
            val statusKey = MediaUploadReporter.createAccessImageResult(activity, filePath)
            callback.onUploadSuccess(
                UploadImageResult(response.body().code,response.body().message, response.body().data?.isPassed(), filePath, nextStoreId, bid, statusKey),
                params.get("extra")
            )
            StatusReporter.instance.reportStatus("gsdk_mediaupload_status_all", 0)
            MediaUploadReporter.reportEvent("upload_pic_security_check", isCanPass, response.body().code, response.body().message ?: "")
        } else {
            // Server code -11005 is passed on as its own error code
            val isReviewLimit = response?.body()?.code == -11005
            val code = if (isReviewLimit) -180014 else -180004
            // The callback gets the mapped code, but the event gets the raw server code. Server
            // code -11005 gives -180014 to the callback and -11005 to the event, and a missing
            // body gives -180004 to both.
            val errorCode = response?.body()?.code ?: -180004
            callback.onUploadFailed(GSDKError(code,  activity.resources.getString(R.string.gsdk_mediaupload_review_error)), params.get("extra"))
            MediaUploadReporter.reportEvent("upload_pic_security_check", false, errorCode, response?.body()?.message ?: activity.resources.getString(R.string.gsdk_mediaupload_review_error))
        }
    }

    override fun onFailure(call: Call<Response<ReviewResultData>>?, t: Throwable) {
        callback.onUploadFailed(GSDKError(-183001, activity.resources.getString(R.string.gsdk_mediaupload_review_error)), params.get("extra"))
        MediaUploadReporter.reportEvent("upload_pic_security_check", false, -183001, activity.resources.getString(R.string.gsdk_mediaupload_review_error))
    }
}
