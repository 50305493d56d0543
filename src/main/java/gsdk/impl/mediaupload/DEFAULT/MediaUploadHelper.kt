/*
 * Starts one ImageUploadTask per call, passing parameters, path and listener straight through.
 */
package gsdk.impl.mediaupload.DEFAULT

internal object MediaUploadHelper {
    @JvmStatic
    fun start(param: FetchUploadParamResult?, imagePath: String, listener: UploadListener) {
        ImageUploadTask(param, imagePath, listener).start()
    }
}
