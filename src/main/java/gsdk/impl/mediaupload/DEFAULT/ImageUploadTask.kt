/*
 * start hands the upload to the core service's background executor. upload then checks that the
 * file exists, sends its bytes through ImageUploader and reads the image's size. It calls back on
 * that background thread: -180004 for a missing file, -183001 for an upload exception, otherwise
 * success with the token and the image info.
 */
package gsdk.impl.mediaupload.DEFAULT

import android.graphics.BitmapFactory
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.vendorupload.ImageUploader
import java.io.File

internal interface UploadListener {
    fun onUploadSuccess(imageToken: String, imageInfo: ImageInfoData)

    fun onUploadFailed(code: Int, message: String)
}

/**
 * Uploads the file's bytes through the vendor uploader, on a background thread, to the host of
 * the upload parameters (the SDK server without them).
 */
internal class ImageUploadTask(private val param: FetchUploadParamResult?, private val imagePath: String, private val listener: UploadListener) {
    fun start() {
        // The !! throws at once on the caller's thread if the core service is not registered.
        ModuleManager.getService(ICoreInternalService::class.java)!!
            .getExecutor(ICoreInternalService.EXECUTOR_BACKGROUND).execute { upload() }
    }

    private fun upload() {
        val file = File(imagePath)
        if (!file.isFile) {
            listener.onUploadFailed(-180004, "no file at $imagePath")
            return
        }
        val bytes = file.readBytes()
        val imageUri = try {
            // Without upload parameters, the upload goes to the SDK server with a retry count of
            // 1.
            ImageUploader(param?.host ?: ChannelConstants.GSDK_SERVER_URL, param?.fileRetryCount ?: 1).upload(bytes, file.name)
        } catch (e: Exception) {
            listener.onUploadFailed(-183001, e.toString())
            return
        }
        // inJustDecodeBounds reads only the header for width and height, without loading pixels.
        // When the file is not a decodable image, the size is not positive and the shorter
        // constructor is used.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, bounds)
        val info = if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            ImageInfoData(true, imageUri, file.name, MediaUploadReporter.md5Hex(bytes), bounds.outWidth, bounds.outHeight)
        } else {
            ImageInfoData(true, imageUri, file.name, MediaUploadReporter.md5Hex(bytes))
        }
        // The token is empty when there are no upload parameters.
        listener.onUploadSuccess(param?.vCloudToken ?: "", info)
    }
}
