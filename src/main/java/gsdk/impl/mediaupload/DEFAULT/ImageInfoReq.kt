/*
 * Request body that nests an ImageInfoData under "image_info", next to the image token and two
 * security strings.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

internal data class ImageInfoReq(
    @SerializedName("image_token")
    private val imageToken: String,
    @SerializedName("image_info")
    private val imageInfo: ImageInfoData,
    @SerializedName("encrypted_header")
    private val secureHeader: String,
    @SerializedName("security_policy")
    private val securityPolicy: String
)
