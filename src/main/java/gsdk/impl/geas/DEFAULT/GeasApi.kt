/*
 * Declares the strategy request as a Retrofit GET with scene and address as query parameters. It
 * also declares the reply wrapper: a numeric code, a message and an optional StrategyData.
 */
package gsdk.impl.geas.DEFAULT

import com.bytedance.retrofit2.Call
import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Query

/** The probe strategy of a scene ("common", "big_packet", "game"); address is the game server's. */
interface GeasApi {
    @GET("gsdk/udp/strategy")
    fun getConfig(@Query("scene") scene: String, @Query("address") address: String): Call<GeasResponse>
}

data class GeasResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("message")
    val message: String? = "",
    @SerializedName("data")
    val data: StrategyData? = null,
)
