/*
 * Runs one image-acquisition round trip for a caller that passes a ResultReceiver in the intent:
 * it opens the gallery (source_type 1) or the camera (source_type 2), optionally sends the chosen
 * image through a fixed-ratio cropper, and then finishes. Each launcher result goes to a companion
 * handler that takes the activity explicitly and reads or writes its fields. The answer is sent
 * with code 604 for the gallery, 603 for the camera or 203 after cropping. A file_path entry is
 * present only when a path was obtained, so an empty bundle means cancel or failure. The fields
 * are saved and restored so that a result arriving after the activity is recreated can still be
 * handled.
 */
package com.bytedance.ttgame.module.mediaupload

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ResultReceiver

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

import gsdk.impl.mediaupload.DEFAULT.FilePathResolver
import gsdk.impl.mediaupload.DEFAULT.MediaUploadReporter

import java.io.File
import java.io.IOException

import kotlin.random.Random

import timber.log.Timber

class MediaAccessActivity : ComponentActivity() {
    /**
     * Computed when the activity is constructed, from the main service's app context;
     * FileProvider.getUriForFile needs it to name a provider whose paths cover the pictures
     * directory used by createImageFile.
     */
    private val authority: String =
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.packageName + ".mediafileprovider"

    /**
     * The only channel back to the caller; every handler dereferences it with !!, so the launching
     * intent must supply it.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * Set just before the camera launch so that onCameraResult can crop the same content URI.
     */
    private var photoUri: Uri? = null
    private var filePath: String? = null

    private var needCrop: Boolean = true
    private var aspectX: Int? = null
    private var aspectY: Int? = null

    /**
     * All four launchers are registered as field initializers, which satisfies the rule that
     * registerForActivityResult runs before the activity is started.
     */
    private val pickImageLauncher =
        registerForActivityResult(OpenDocumentContract()) { uri: Uri? ->
            onOpenDocumentResult(this, uri)
        }

    private val getContentLauncher =
        registerForActivityResult(GetContentContract()) { uri: Uri? ->
            onGetContentResult(this, uri)
        }

    private val takePictureLauncher =
        registerForActivityResult(TakePictureContract()) { isSuccess: Boolean ->
            onCameraResult(this, isSuccess)
        }

    private val cropImageLauncher =
        registerForActivityResult(CropImageContract()) { result ->
            onCropResult(this, result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pickers are launched only on a fresh start; after recreation the pending result is
        // delivered to the already registered launchers instead.
        if (savedInstanceState == null) {
            // aspect_x and aspect_y default to 1, so a missing extra yields a square crop.
            resultReceiver = intent.getParcelableExtra("result_receiver")
            needCrop = intent.getBooleanExtra("need_crop", true)
            aspectX = intent.getIntExtra("aspect_x", 1)
            aspectY = intent.getIntExtra("aspect_y", 1)
            // 1 = pick from gallery, 2 = take a photo
            when (intent.getIntExtra("source_type", 1)) {
                1 -> launchImagePicker()
                2 -> launchCamera()
            }
        } else {
            // Restores what onSaveInstanceState wrote, with the same defaults as the intent path.
            resultReceiver = savedInstanceState.getParcelable("result_receiver")
            photoUri = savedInstanceState.getParcelable("photo_uri")
            filePath = savedInstanceState.getString("file_path")
            needCrop = savedInstanceState.getBoolean("need_crop", true)
            aspectX = savedInstanceState.getInt("aspect_x", 1)
            aspectY = savedInstanceState.getInt("aspect_y", 1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("result_receiver", resultReceiver)
        // The camera or crop screen may outlive this activity: what their results need is kept.
        outState.putParcelable("photo_uri", photoUri)
        outState.putString("file_path", filePath)
        outState.putBoolean("need_crop", needCrop)
        aspectX?.let { outState.putInt("aspect_x", it) }
        aspectY?.let { outState.putInt("aspect_y", it) }
    }

    private fun launchImagePicker() {
        try {
            // OpenDocument (ACTION_OPEN_DOCUMENT) exists from KitKat on; older systems fall back
            // to ACTION_GET_CONTENT, whose result follows the same handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pickImageLauncher.launch(arrayOf("image/*"))
            } else {
                getContentLauncher.launch("image/*")
            }
        } catch (e: Exception) {
            // A launch failure here is only logged.
            Timber.tag("{gsdk_mediaupload}").w(e.localizedMessage)
        }
    }

    private fun launchCamera() {
        val file = try {
            // A null file or an IOException both report 603 with an empty bundle and finish, so
            // the caller sees the same outcome as a cancelled shot.
            createImageFile("jpg") ?: kotlin.run {
                Timber.tag("{gsdk_mediaupload}").w("file create fail")
                resultReceiver!!.send(603, Bundle())
                finish()
                return
            }
        } catch (e: IOException) {
            Timber.tag("{gsdk_mediaupload}").w(e.localizedMessage)
            resultReceiver!!.send(603, Bundle())
            finish()
            return
        }

        val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this,
                authority,
                file
            )
        } else {
            Uri.fromFile(file)
        }

        photoUri = imageUri
        try {
            // Throws when no app can handle the capture intent; that case is reported like a
            // file-creation failure.
            takePictureLauncher.launch(imageUri)
        } catch (e: Exception) {
            Timber.tag("{gsdk_mediaupload}").w("no activity found for camera")
            resultReceiver!!.send(603, Bundle())
            finish()
        }
    }

    private fun startCrop(uri: Uri) {
        cropImageLauncher.launch(
            // The served cropper (4.x) has no options {} builder: the same options as its fields.
            CropImageContractOptions(uri, CropImageOptions(
                backgroundColor = Color.argb(0, 0, 0, 0),
                aspectRatioX = aspectX ?: 1,
                aspectRatioY = aspectY ?: 1,
                fixAspectRatio = true,
                outputCompressFormat = Bitmap.CompressFormat.PNG
            ))
        )
    }

    private fun createImageFile(suffix: String): File? {
        // The prefix is the current millisecond count followed by a random number from 0 to 9998;
        // createTempFile appends its own unique digits and the suffix, giving a name such as
        // "<millis>42<digits>.jpg".
        val fileName = "${System.currentTimeMillis()}${Random.nextInt(9999)}"
        // If getExternalFilesDir returns null, createTempFile falls back to the default temporary
        // directory.
        val file = File.createTempFile(
            fileName,
            ".$suffix",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        // Remembered so the camera result can report the path without cropping
        filePath = file.absolutePath
        return file
    }

    companion object {
        /**
         * A null uri means the user backed out of the picker: the cancel string is reported with
         * code -180011 and 604 is sent with an empty bundle.
         */
        private fun onOpenDocumentResult(activity: MediaAccessActivity, uri: Uri?) {
            val data = Bundle()
            if (uri != null) {
                MediaUploadReporter.report("upload_pic_click_phone_photo_lib", true, 0, "")
                if (activity.needCrop) {
                    activity.startCrop(uri)
                } else {
                    // The resolver may return null, in which case the bundle goes out without
                    // file_path.
                    activity.filePath = FilePathResolver.instance.resolve(activity, uri)
                    activity.filePath?.let {
                        data.putString("file_path", it)
                    }
                    activity.resultReceiver!!.send(604, data)
                    activity.finish()
                }
            } else {
                val errorMsg = activity.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)

                MediaUploadReporter.report("upload_pic_click_phone_photo_lib", false, -180011, errorMsg)
                activity.resultReceiver!!.send(604, data)
                activity.finish()
            }
        }

        /**
         * Same steps, event name and result code as onOpenDocumentResult, for the pre-KitKat
         * picker.
         */
        private fun onGetContentResult(activity: MediaAccessActivity, uri: Uri?) {
            val data = Bundle()
            if (uri != null) {
                MediaUploadReporter.report("upload_pic_click_phone_photo_lib", true, 0, "")
                if (activity.needCrop) {
                    activity.startCrop(uri)
                } else {
                    activity.filePath = FilePathResolver.instance.resolve(activity, uri)
                    activity.filePath?.let {
                        data.putString("file_path", it)
                    }
                    activity.resultReceiver!!.send(604, data)
                    activity.finish()
                }
            } else {
                val errorMsg = activity.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)

                MediaUploadReporter.report("upload_pic_click_phone_photo_lib", false, -180011, errorMsg)
                activity.resultReceiver!!.send(604, data)
                activity.finish()
            }
        }

        /**
         * Success needs both the contract's true result and a remembered photoUri; otherwise the
         * shot counts as cancelled.
         */
        private fun onCameraResult(activity: MediaAccessActivity, isSuccess: Boolean) {
            val data = Bundle()
            if (isSuccess && activity.photoUri != null) {
                MediaUploadReporter.report("upload_pic_click_phone_shoot", true, 0, "")
                if (activity.needCrop) {
                    activity.startCrop(activity.photoUri!!)
                } else {
                    // Without cropping, the path comes straight from createImageFile rather than
                    // being resolved from the URI.
                    activity.filePath?.let {
                        data.putString("file_path", it)
                    }
                    activity.resultReceiver!!.send(603, data)
                    activity.finish()
                }
            } else {
                val errorMsg = activity.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)

                MediaUploadReporter.report("upload_pic_click_phone_shoot", false, -180011, errorMsg)
                activity.resultReceiver!!.send(603, data)
                activity.finish()
            }
        }

        /**
         * Code 203 is sent whether or not cropping succeeded; only a successful crop adds
         * file_path, resolved from the cropper's output URI.
         */
        private fun onCropResult(activity: MediaAccessActivity, result: CropImageView.CropResult) {
            val data = Bundle()
            if (result.isSuccessful) {
                val filePath = FilePathResolver.instance.resolve(activity, result.uriContent!!)
                data.putString("file_path", filePath)
            }
            activity.resultReceiver!!.send(203, data)
            activity.finish()
        }
    }

    /**
     * Each contract keeps its parent's intent and adds read and write URI grants for the app that
     * handles it.
     */
    class OpenDocumentContract : ActivityResultContracts.OpenDocument() {
        override fun createIntent(context: Context, input: Array<String>): Intent =
            super.createIntent(context, input)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    class GetContentContract : ActivityResultContracts.GetContent() {
        override fun createIntent(context: Context, input: String): Intent =
            super.createIntent(context, input)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    class TakePictureContract : ActivityResultContracts.TakePicture() {
        override fun createIntent(context: Context, input: Uri): Intent =
            super.createIntent(context, input)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
