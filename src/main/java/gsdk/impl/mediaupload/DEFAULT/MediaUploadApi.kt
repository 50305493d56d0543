/*
 * Retrofit declarations of the review, upload and download calls, relative to the service's base
 * URL. Review and upload post the same image info body and get back the same verdict type.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The SDK server's media-upload endpoints. */
internal interface MediaUploadApi {
    @POST("gsdk/mediaupload/review")
    fun reviewImage(@Body request: ImageInfoReq): Call<Response<ReviewResultData>>

    /** Reviews the image and, when it passes, keeps it for downloads under its MD5. */
    @POST("gsdk/mediaupload/upload")
    fun uploadImage(@Body request: ImageInfoReq): Call<Response<ReviewResultData>>

    /**
     * Looks up a single image by key; downloadImages looks up many in one request.
     */
    @GET("gsdk/mediaupload/download")
    fun downloadImage(@Query("image_key") imageKey: String): Call<Response<DownLoadImageResult>>

    /** imageKeys: comma-separated; the answer maps each key found to its address. */
    @GET("gsdk/mediaupload/downloads")
    fun downloadImages(@Query("image_keys") imageKeys: String): Call<Response<Map<String, String>>>
}
