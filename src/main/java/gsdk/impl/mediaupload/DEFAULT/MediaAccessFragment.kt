/*
 * Runs a fragment with no UI that opens the system document picker or a camera app, can send the
 * image through a fixed-ratio crop screen, and reports back through a ResultReceiver taken from
 * its arguments. onCreate reads the arguments and starts the source; onActivityResult handles code
 * 603 for the camera, 604 for the gallery and 203 for the crop, and hands camera or gallery
 * results to cropImage when need_crop is set. photoUri and filePath are shared state:
 * createImageFile writes filePath, and onSaveInstanceState keeps both for a recreated fragment.
 * Finished paths send a Bundle keyed by the request code and then call dismiss.
 */
package gsdk.impl.mediaupload.DEFAULT

import android.app.Activity
import android.app.Fragment
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ResultReceiver
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.mediaupload.R
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions

import java.io.File
import java.io.IOException

import kotlin.random.Random

import timber.log.Timber

// MediaAccessFragment 负责拍照及相册功能，使用了 sdk 内部无界面 Fragment
// 1. 使用 Intent 的 ACTION_IMAGE_CAPTURE 拍照，使用 FileProvider.getUriForFile 进行多版本兼容
// 2. 使用 Intent 的 ACTION_OPEN_DOCUMENT 选图，使用 FilePathResolver 由 uri 获取文件路径
// 裁剪交由 CropImage 处理
/**
 * 无界面 Fragment，负责相册、拍照
 */
internal class MediaAccessFragment : Fragment() {
    companion object {
        /** The crop screen's request code (the served cropper no longer names it). */
        private const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

        /**
         * The bundle should carry result_receiver, need_crop, aspect_x, aspect_y and source_type
         * (1 opens the gallery, 2 the camera), all read in onCreate.
         */
        @JvmStatic
        fun newInstance(argument: Bundle): MediaAccessFragment {
            val fragment = MediaAccessFragment()
            fragment.arguments = argument
            return fragment
        }
    }

    /**
     * Set only from the arguments; every send uses !!, so a bundle without "result_receiver"
     * throws on the first result.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * Holds the camera output uri or the picked gallery uri, and is used as the crop source.
     */
    private var photoUri: Uri? = null
    /**
     * Path of the last file from createImageFile, so after a crop it points at the crop output and
     * no longer at the camera shot.
     */
    private var filePath: String? = null

    // 格式为 应用包名 + .mediafileprovider
    private val fileProviderAuthority =
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.packageName + ".mediafileprovider"

    /**
     * Stays null until the arguments are read; cropImage falls back to 1 for a missing value.
     */
    private var needCrop: Boolean = true
    private var aspectX: Int? = null
    private var aspectY: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag("{gsdk_mediaupload}").d("MediaAccessFragment onCreate")
        // A fresh onCreate starts a new gallery or camera launch; a recreated one restores state.
        if (savedInstanceState == null) {
            readArguments()
        } else {
            // Only state is restored here and nothing is launched again, so the picker or camera
            // result still arrives with the saved photoUri and filePath.
            resultReceiver = arguments!!.getParcelable("result_receiver")
            needCrop = arguments!!.getBoolean("need_crop", true)
            aspectX = arguments!!.getInt("aspect_x", 1)
            aspectY = arguments!!.getInt("aspect_y", 1)
            photoUri = savedInstanceState.getParcelable("media_access_photo_uri")
            filePath = savedInstanceState.getString("media_access_file_path")
        }
    }

    /**
     * photoUri and filePath exist only after a launch, so without this a recreated fragment would
     * have neither the capture uri nor the output path.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("media_access_photo_uri", photoUri)
        outState.putString("media_access_file_path", filePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancels, unknown codes and an empty pick all leave this bundle empty and still send it
        // below.
        val result = Bundle()
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                        // 裁剪图片成功，返回对应的本地图片path
                        result.putString("file_path", filePath)
                    }
                    603 -> {
                        MediaUploadReporter.report(
                            "upload_pic_click_phone_shoot",
                            true,
                            0,
                            ""
                        )
                        // With cropping, the early return skips the send at the end; the final
                        // answer comes later under code 203.
                        if (needCrop) {
                            val uri = photoUri
                            // Without a capture uri, sendResult puts is_uri_empty and the receiver
                            // gets 603 with no path.
                            if (uri == null) {
                                sendResult(603, null)
                                dismiss()
                                return
                            }
                            cropImage(uri)
                            return
                        }
                        // 照相成功，返回对应的本地图片path
                        result.putString("file_path", filePath)
                    }
                    604 -> {
                        // 从相册选择照片成功，返回对应的本地图片path
                        MediaUploadReporter.report(
                            "upload_pic_click_phone_photo_lib",
                            true,
                            0,
                            ""
                        )
                        // Without a picked uri, an empty bundle is sent under 604.
                        if (data == null || data.data == null) {
                            ///// do nothing
                        } else {
                            val uri = data.data
                            photoUri = uri
                            if (needCrop) {
                                cropImage(uri!!)
                                return
                            } else {
                                // Without cropping, the path is resolved from the document uri; if
                                // that gives null, the bundle stays empty.
                                filePath = FilePathResolver.getPathFromUri(activity, photoUri!!)
                                if (filePath != null) {
                                    result.putString("file_path", filePath)
                                }
                            }
                        }
                    }
                    else -> {
                        ////// do nothing
                    }
                }
            }
            // Cancels of the camera or gallery are reported with -180011 and then fall through to
            // the empty send; a cancelled crop sends an empty bundle under 203 and is not
            // reported.
            Activity.RESULT_CANCELED -> {
                when (requestCode) {
                    603 -> {
                        val errorMsg =
                            resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        MediaUploadReporter.report(
                            "upload_pic_click_phone_shoot",
                            false,
                            -180011,
                            errorMsg
                        )
                    }

                    604 -> {
                        val errorMsg =
                            resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        MediaUploadReporter.report(
                            "upload_pic_click_phone_photo_lib",
                            false,
                            -180011,
                            errorMsg
                        )
                    }
                    else -> {}
                }
            }
        }
        // The request code goes out as the receiver's result code, so the caller can tell 603, 604
        // and 203 apart.
        resultReceiver!!.send(requestCode, result)
        dismiss()
    }

    private fun readArguments() {
        resultReceiver = arguments!!.getParcelable("result_receiver")
        needCrop = arguments!!.getBoolean("need_crop", true)
        aspectX = arguments!!.getInt("aspect_x", 1)
        aspectY = arguments!!.getInt("aspect_y", 1)
        // A missing source_type means the gallery; values other than 1 or 2 launch nothing and
        // send nothing.
        val sourceType = arguments!!.getInt("source_type", 1)
        when (sourceType) {
            1 -> {
                openGallery()
            }
            2 -> {
                launchCamera()
            }
            else -> {}
        }
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val packageManager: PackageManager = activity.packageManager
        // The first resolved activity whose app has FLAG_SYSTEM is made the explicit target; if
        // none matches, the intent stays implicit.
        val activities = packageManager.queryIntentActivities(intent, 0)
        var cameraApp: ResolveInfo? = null
        for (appInfo in activities) {
            val flags: Int = appInfo.activityInfo.applicationInfo.flags
            // Package has system apps flag
            if (flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                cameraApp = appInfo
                break
            }
        }

        if (cameraApp != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

            val name = ComponentName(
                cameraApp.activityInfo.packageName,
                cameraApp.activityInfo.name
            )
            intent.component = name
        }

        // The output file must exist before launch; if creation fails, an empty bundle goes out
        // under 603 and the fragment is removed.
        val photoFile = try {
            createImageFile("jpg")
        } catch (exception: IOException) {
            Timber.tag("{gsdk_mediaupload}").w(exception.localizedMessage)
            resultReceiver!!.send(603, Bundle())
            dismiss()
            return
        }
        if (photoFile == null) {
            Timber.tag("{gsdk_mediaupload}").w("file create fail")
            resultReceiver!!.send(603, Bundle())
            dismiss()
            return
        }
        photoUri = if (Build.VERSION.SDK_INT >= 24) {
            val photoURI: Uri =
                FileProvider.getUriForFile(activity, fileProviderAuthority, photoFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            photoURI
        } else {
            Uri.fromFile(photoFile)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        // Null means no activity can handle the intent, and the caller gets an empty 603 result.
        if (intent.resolveActivity(activity.packageManager) != null) {
            startActivityForResult(intent, 603)
        } else {
            Timber.tag("{gsdk_mediaupload}").w("no activity found for camera")
            resultReceiver!!.send(603, Bundle())
            dismiss()
        }
    }

    private fun cropImage(imageUri: Uri) {
        // The source's format picks the output file's extension, with jpg when the format is
        // unknown.
        var formatName = MimeTypeResolver.getFileFormat(activity, imageUri)
        if (formatName.isNullOrEmpty()) {
            formatName = "jpg"
        }

        // This overwrites filePath, so a later successful crop reports this new file.
        val photoFile = try {
            createImageFile(formatName)
        } catch (exception: IOException) {
            Timber.tag("{gsdk_mediaupload}").w(exception.localizedMessage)
            // 传入 imageUri 是为了仍能返回相册所选图片的文件路径
            sendResult(CROP_IMAGE_ACTIVITY_REQUEST_CODE, imageUri)
            dismiss()
            return
        }
        if (photoFile == null) {
            Timber.tag("{gsdk_mediaupload}").w("file create fail")
            sendResult(CROP_IMAGE_ACTIVITY_REQUEST_CODE, imageUri)
            dismiss()
            return
        }

        // Here a content uri is used only from API 30; below that the cropper gets a plain file
        // uri.
        val outputUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileProvider.getUriForFile(
                context, fileProviderAuthority, photoFile
            )
        } else {
            Uri.fromFile(photoFile)
        }

        // Passing this fragment routes the crop result to onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        // The served cropper (4.x) has no CropImage.activity() builder: its contract makes the
        // same intent from the same options.
        val options = CropImageOptions(
            customOutputUri = outputUri,
            backgroundColor = Color.argb(0, 0, 0, 0),
            aspectRatioX = aspectX ?: 1,
            aspectRatioY = aspectY ?: 1,
            fixAspectRatio = true,
            outputCompressFormat = Bitmap.CompressFormat.PNG
        )
        startActivityForResult(CropImageContract().createIntent(activity, CropImageContractOptions(imageUri, options)),
            CROP_IMAGE_ACTIVITY_REQUEST_CODE)
    }

    /**
     * A null uri sets is_uri_empty; otherwise file_path is added only if the uri resolves to a
     * path.
     */
    private fun sendResult(requestCode: Int, uri: Uri?) {
        val result = Bundle()
        if (uri == null) {
            result.putBoolean("is_uri_empty", true)
        } else {
            val filePath = FilePathResolver.getPathFromUri(activity, uri)
            if (filePath != null) {
                result.putString("file_path", filePath)
            }
        }
        resultReceiver!!.send(requestCode, result)
    }

    @Throws(IOException::class)
    private fun createImageFile(format: String): File? {
        // Values run from 0 to 9998 and are joined to the milliseconds, for example the millis
        // followed by "42". createTempFile then adds its own unique digits, so the name is unique
        // even on a collision.
        val randomSuffix = Random.nextInt(9999)
        val imageFileName = "${System.currentTimeMillis()}$randomSuffix"
        //use GSDK sandbox path
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File.createTempFile(imageFileName, ".$format", storageDir)
        // Side effect that callers rely on: whichever file was created last becomes the path
        // reported on success.
        filePath = imageFile.absolutePath
        return imageFile
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            this.type = "image/*"
        }
        try {
            // A launch failure, such as no document picker, is only logged: no result is sent and
            // the fragment stays attached.
            startActivityForResult(intent, 604)
        } catch (ex: Exception) {
            Timber.tag("{gsdk_mediaupload}").w(ex.localizedMessage)
        }
    }

    fun dismiss() {
        // Removal is skipped when the activity is gone or finishing, or this fragment is already
        // being removed or detached, so repeated calls do nothing.
        if (activity == null || activity.isFinishing || activity.isDestroyed || isRemoving || isDetached) {
            return
        }
        try {
            // A commit after the activity has saved its state can throw, which is why the call is
            // wrapped and the exception only printed.
            activity.fragmentManager.beginTransaction().remove(this).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
