package gsdk.impl.geas.DEFAULT

import com.google.gson.annotations.SerializedName

/** One speed server to probe. */
data class Strategy(
    @SerializedName("ip")
    val ip: String = "",
    @SerializedName("port")
    val port: Int = 0,
    @SerializedName("region_id")
    val regionId: String? = "",
)
