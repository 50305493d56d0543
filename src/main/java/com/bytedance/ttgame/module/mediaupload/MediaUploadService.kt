/*
 * Bridges game calls to the media screens and the SDK server. Each screen-based call wraps its
 * callback in a ResultReceiver bound to the main looper and sends that receiver inside an Intent
 * or fragment arguments. The Bundle that comes back is turned into callback calls. Upload and
 * review first push the file through MediaUploadHelper, then send the resulting token and image
 * info to MediaUploadApi. Downloads go straight to the API.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gameprotect.api.ISecureService
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService
import com.bytedance.ttgame.module.mediaupload.api.PermissionResultCallback
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback
import gsdk.impl.mediaupload.DEFAULT.ImageInfoData
import gsdk.impl.mediaupload.DEFAULT.ImageInfoReq
import gsdk.impl.mediaupload.DEFAULT.MediaAccessFragment
import gsdk.impl.mediaupload.DEFAULT.MediaUploadApi
import gsdk.impl.mediaupload.DEFAULT.MediaUploadHelper
import gsdk.impl.mediaupload.DEFAULT.UploadListener

/**
 * The media-upload module: starts the pick/shoot screens and the permission screen and turns their
 * receivers' answers into callbacks; uploads, reviews and downloads images through the SDK server.
 */
class MediaUploadService : IMediaUploadService {
    companion object {
        /** The security module's emulator verdict, set by EmulatorCheckCallback. */
        @JvmStatic
        var mIsEmulator: Boolean = false

        /** Config "boe": the API client talks to the test host. */
        @JvmStatic
        var mIsBoe: Boolean = false
    }

    fun onInit(context: Context?, sdkConfig: SdkConfig?) {
        // The == true comparison treats a missing config, missing raw JSON and an absent key alike
        // as false.
        mIsBoe = sdkConfig?.rawConfig?.optBoolean("boe", false) == true
        // Without a security module the check is skipped and mIsEmulator stays false.
        ModuleManager.getService(ISecureService::class.java)?.checkEmulator("mediaupload", EmulatorCheckCallback())
    }

    override fun accessImage(activity: Activity, sourceType: Int, needCrop: Boolean, aspectX: Int, aspectY: Int, headless: Boolean, callback: AccessImgCallback) {
        // The main-looper Handler makes onReceiveResult run on the main thread, whichever thread
        // the screen replies from.
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Every screen sends its code with an empty bundle on cancel or failure.
                val path = resultData?.getString("file_path")
                // An empty path counts as a cancel too, so the caller gets -180011 with the cancel
                // text.
                if (path.isNullOrEmpty()) {
                    callback.onAccessFailed(GSDKError(-180011, activity.getString(R.string.gsdk_mediaupload_media_access_cancel)))
                } else {
                    callback.onAccessSuccess(path)
                }
            }
        }
        // The fragment and the activity receive the same arguments, so both modes take identical
        // options.
        val args = Bundle()
        args.putParcelable("result_receiver", receiver)
        args.putBoolean("need_crop", needCrop)
        args.putInt("aspect_x", aspectX)
        args.putInt("aspect_y", aspectY)
        args.putInt("source_type", sourceType)
        // Headless mode adds the fragment under the tag gsdk_media_access to the caller's
        // activity. commitAllowingStateLoss lets this run even after the activity has saved its
        // state, in which case the fragment may not be restored.
        if (headless) {
            activity.fragmentManager.beginTransaction().add(MediaAccessFragment.newInstance(args), "gsdk_media_access").commitAllowingStateLoss()
        } else {
            activity.startActivity(Intent(activity, MediaAccessActivity::class.java).putExtras(args))
        }
    }

    override fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, callback: PermissionResultCallback) {
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // A missing bundle yields an empty map; LinkedHashMap keeps the entries in the
                // order keySet gives them.
                val results = LinkedHashMap<String, Int>()
                resultData?.keySet()?.forEach { results[it] = resultData.getInt(it) }
                callback.onResult(results)
            }
        }
        // ProxyPermissionActivity reads permissions and result_receiver and replies with its own
        // code 10011; this receiver ignores resultCode.
        activity.startActivity(Intent(activity, ProxyPermissionActivity::class.java)
            .putExtra("permissions", permissions)
            .putExtra("request_code", requestCode)
            .putExtra("result_receiver", receiver))
    }

    override fun reviewImage(activity: Activity, filePath: String, callback: ReviewImgCallback) {
        // Review has two phases: the file is uploaded first, and only its token and image info go
        // to the review endpoint.
        MediaUploadHelper.start(null, filePath, object : UploadListener {
            override fun onUploadSuccess(imageToken: String, imageInfo: ImageInfoData) {
                api().reviewImage(ImageInfoReq(imageToken, imageInfo, "", "")).enqueue(ReviewImageResponseCallback(callback, activity))
            }

            override fun onUploadFailed(code: Int, message: String) {
                // An upload failure reaches the caller as a review failure, with the helper's code
                // and message kept as the error's details.
                callback.onReviewFailed(GSDKError(code, activity.getString(R.string.gsdk_mediaupload_review_error), code, message, null))
            }
        })
    }

    override fun uploadImage(activity: Activity, params: Map<String, String>, callback: UploadImgCallback) {
        // A missing file_path is passed on as an empty string.
        MediaUploadHelper.start(null, params["file_path"] ?: "", object : UploadListener {
            override fun onUploadSuccess(imageToken: String, imageInfo: ImageInfoData) {
                api().uploadImage(ImageInfoReq(imageToken, imageInfo, "", "")).enqueue(UploadImageResponseCallback(params, callback, activity))
            }

            override fun onUploadFailed(code: Int, message: String) {
                // extra is returned untouched on both outcomes, so the caller can match each reply
                // to its request.
                callback.onUploadFailed(GSDKError(code, activity.getString(R.string.gsdk_mediaupload_review_error), code, message, null), params["extra"])
            }
        })
    }

    override fun downloadImage(activity: Activity, imageKey: String, callback: DownloadImgCallback) {
        // There is no upload step here; the key goes straight to the server, and the response
        // callback is built with it.
        api().downloadImage(imageKey).enqueue(DownloadImageResponseCallback(callback, activity, imageKey))
    }

    @Suppress("UNCHECKED_CAST")
    override fun downloadImages(activity: Activity, imageKeys: List<String>, callback: DownloadImagesCallback) {
        // Keys are sent as one comma-joined string: [a, b] gives "a,b", and an empty list gives
        // "". The unchecked cast only changes the compile-time type, because generics are erased.
        val keys = imageKeys.joinToString(",")
        (api().downloadImages(keys) as Call<Any>).enqueue(DownloadImagesResponseCallback(callback, activity, keys))
    }

    /**
     * A new provider and API proxy are created on every call; nothing is cached between requests.
     */
    private fun api(): MediaUploadApi = RetrofitProvider().create(MediaUploadApi::class.java)
}
