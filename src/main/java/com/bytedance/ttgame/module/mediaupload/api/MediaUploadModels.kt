/*
 * Gson-mapped reply shapes, plus the callback interfaces that MediaUploadService fills from them.
 * Each callback has one success method and one failure method, and the upload callback also hands
 * back the caller's extra.
 */
package com.bytedance.ttgame.module.mediaupload.api

import com.bytedance.ttgame.base.GSDKError
import com.google.gson.annotations.SerializedName

/** The server's answer: code 0 is success. */
class Response<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T?
)

/** The address an uploaded image can be fetched from. */
class DownLoadImageResult(@SerializedName("url") val url: String?)

/**
 * isPassed is nullable: a reply that leaves it out is neither a pass nor a fail.
 */
class ReviewImageResult(val isPassed: Boolean?)

/** filePath is the uploaded file's path when it passed the review, else empty. */
class UploadImageResult(
    val code: Int,
    val message: String?,
    val isPassed: Boolean?,
    val filePath: String?,
    val nextStoreId: String?,
    val bid: String?,
    val statusKey: String?
)

interface ReviewImgCallback {
    fun onReviewSuccess(result: ReviewImageResult)
    fun onReviewFailed(error: GSDKError)
}

interface UploadImgCallback {
    /**
     * extra is the caller's params["extra"], and null when that key is absent.
     */
    fun onUploadSuccess(result: UploadImageResult, extra: String?)
    fun onUploadFailed(error: GSDKError, extra: String?)
}

interface DownloadImgCallback {
    fun onDownloadSuccess(result: DownLoadImageResult, filePath: String)
    fun onDownloadFailed(error: GSDKError, filePath: String)
}

interface DownloadImagesCallback {
    fun onDownloadSuccess(result: Map<String, String>, filePath: String)
    fun onDownloadFailed(error: GSDKError, filePath: String)
}

/** The path of the picked or shot image, or the cancel (-180011). */
interface AccessImgCallback {
    fun onAccessSuccess(filePath: String)
    fun onAccessFailed(error: GSDKError)
}

/** Each permission's result: 0 granted, -1 denied, -2 denied with no rationale to show. */
interface PermissionResultCallback {
    fun onResult(results: Map<String, Int>)
}
