package gsdk.impl.geas.DEFAULT

import com.google.gson.annotations.SerializedName

/**
 * A missing "strategy" key leaves strategy as default Strategy2().
 */
data class StrategyData(
    @SerializedName("speed_svr_list")
    val speedSvrList: List<Strategy> = emptyList(),
    @SerializedName("strategy")
    val strategy: Strategy2 = Strategy2()
)
