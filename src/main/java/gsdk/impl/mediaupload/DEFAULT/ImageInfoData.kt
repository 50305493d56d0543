/*
 * Gson model for one uploaded image's result: success flag, uri, and optional name, MD5 and size,
 * serialized under snake_case keys.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

/**
 * Fields are private and read only through serialization; the defaults, such as an 80 by 80 size,
 * apply when the object is built in Kotlin code.
 */
internal data class ImageInfoData(
    @SerializedName("success")
    private val success: Boolean,
    @SerializedName("image_uri")
    private val imageUri: String,
    @SerializedName("file_name")
    private val fileName: String = "",
    @SerializedName("image_md5")
    private val imageMd5: String = "",
    @SerializedName("image_width")
    private val imageWidth: Int = 80,
    @SerializedName("image_height")
    private val imageHeight: Int = 80
)
