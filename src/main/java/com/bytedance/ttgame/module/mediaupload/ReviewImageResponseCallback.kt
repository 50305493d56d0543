/*
 * Turns the network result of an image review request into calls on a ReviewImgCallback. A
 * response that is present, HTTP-successful and carries body code 0 counts as success and reports
 * status 0 to StatusReporter. Anything else fails with a mapped code, and a transport failure
 * fails with -183001; both failure paths are mirrored to ErrorReporter.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.Response
import com.bytedance.ttgame.module.mediaupload.api.ReviewImageResult
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback
import gsdk.impl.mediaupload.DEFAULT.ErrorReporter
import gsdk.impl.mediaupload.DEFAULT.ReviewResultData
import gsdk.impl.mediaupload.DEFAULT.StatusReporter

class ReviewImageResponseCallback(private val callback: ReviewImgCallback, private val activity: Activity) : Callback<Response<ReviewResultData>> {
    override fun onResponse(call: Call<Response<ReviewResultData>>?, response: SsResponse<Response<ReviewResultData>>?) {
        if (response != null && response.isSuccessful && response.body().code == 0) {
            callback.onReviewSuccess(
                ReviewImageResult(
                    response.body().data?.isPassed()
                ))
            StatusReporter.instance.reportStatus("gsdk_mediaupload_status_all", 0)
        } else {
            // Server code -11005 is passed on as its own error code
            val isReviewLimit = response?.body()?.code == -11005
            // For example, body code -11005 yields -180014, while body code 3, or no body at all,
            // yields -180004.
            val code = if (isReviewLimit) -180014 else -180004
            callback.onReviewFailed(GSDKError(code, activity.resources.getString(R.string.gsdk_mediaupload_review_error)))
            // The report takes the HTTP status and the server message when present, not the mapped
            // code given to the callback.
            ErrorReporter.reportError(response?.code() ?: -180004, response?.body()?.message ?: activity.resources.getString(R.string.gsdk_mediaupload_review_error))
        }
    }

    override fun onFailure(call: Call<Response<ReviewResultData>>?, t: Throwable) {
        callback.onReviewFailed(GSDKError(-183001, activity.resources.getString(R.string.gsdk_mediaupload_review_error)))
        ErrorReporter.reportError(-183001, activity.resources.getString(R.string.gsdk_mediaupload_review_error))
    }
}
