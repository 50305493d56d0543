/*
 * Gson model for the upload-parameter response, mapping snake_case JSON keys onto a token, host,
 * retry and timeout limits, and upload settings; only the image ratio, template and CDN host are
 * nullable.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

internal data class FetchUploadParamResult(
    @SerializedName("vcloud_token")
    val vCloudToken: String,
    @SerializedName("vcloud_host")
    val host: String,
    @SerializedName("file_retry_count")
    val fileRetryCount: Int,
    @SerializedName("slice_retry_count")
    val sliceRetryCount: Int,
    @SerializedName("slice_timeout")
    val sliceTimeout: Int,
    @SerializedName("socket_num")
    val socketNum: Int,
    @SerializedName("max_fail_times")
    val maxFailTimes: Int,
    @SerializedName("max_image_volumn")
    val maxImageSize: Int,
    @SerializedName("image_ratio")
    val imageRatio: String?,
    @SerializedName("vcloud_template")
    val vCloudTemplate: String?,
    @SerializedName("vcloud_cdn_host")
    val vCloudCdnHost: String?
)
