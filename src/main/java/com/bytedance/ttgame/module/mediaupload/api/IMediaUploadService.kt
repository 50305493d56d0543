/*
 * Contract of the media module. Every method answers through its callback rather than a return
 * value, and each one takes an Activity used to start screens or to read error strings.
 */
package com.bytedance.ttgame.module.mediaupload.api

import android.app.Activity

interface IMediaUploadService {
    /**
     * sourceType 1 picks from the gallery, 2 takes a photo; headless uses the framework fragment
     * on the caller's activity instead of a screen of its own.
     */
    fun accessImage(activity: Activity, sourceType: Int, needCrop: Boolean, aspectX: Int, aspectY: Int, headless: Boolean, callback: AccessImgCallback)

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, callback: PermissionResultCallback)

    fun reviewImage(activity: Activity, filePath: String, callback: ReviewImgCallback)

    /** params: "file_path" and "extra" (handed back unchanged). */
    fun uploadImage(activity: Activity, params: Map<String, String>, callback: UploadImgCallback)

    /** imageKey: the statusKey of an upload. */
    fun downloadImage(activity: Activity, imageKey: String, callback: DownloadImgCallback)

    /**
     * Several keys are fetched in one request rather than one request per key.
     */
    fun downloadImages(activity: Activity, imageKeys: List<String>, callback: DownloadImagesCallback)
}
