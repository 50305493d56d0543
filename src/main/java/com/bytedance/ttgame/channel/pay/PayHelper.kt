/*
 * Polls a server for the status of one payment order and reports an integer result through
 * resultCallback. QueryOrderJob is given 5 retries 1000 ms apart and runs the lambda on its own
 * thread until the lambda returns 0 or the retries run out. Each try returns 0 when the response
 * code is 0 and the status is 2, -2 when anything throws, and -1 otherwise.
 */
package com.bytedance.ttgame.channel.pay

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.channel.commondep.queryOrderStatus
import com.bytedance.ttgame.channel.commondep.resolveData
import com.google.gson.Gson
import kotlin.math.roundToInt

fun queryOrderResult(
    context: Context,
    orderId: String,
    accessToken: String,
    sdkOpenId: String,
    resultCallback: (Int) -> Unit
) {
    QueryOrderJob(5, 1000, resultCallback)
        .query {
            Log.d("gsdk_aligames", "begin query order status")
            val params = mutableMapOf(
                "access_token" to accessToken,
                "order_id" to orderId,
                "sdk_open_id" to sdkOpenId
            )
            var rst: Int
            try {
                // Reset on every try, so a failed HTTP call, a nonzero code or an unpaid status
                // all end as -1.
                rst = -1
                val response = queryOrderStatus(context, params)
                if (response.isSuccessful) {
                    val content: Map<*, *> = Gson().fromJson(response.body()!!.string(), Map::class.java)
                    // Gson turns JSON numbers in an untyped Map into Double, which is why the
                    // values are cast to Double and rounded before comparing.
                    val code = content["code"] as Double
                    if (code.roundToInt() == 0) {
                        val status = resolveData(content)["status"] as Double
                        // status 2 means the order has been paid
                        if (status.roundToInt() == 2) {
                            Log.d("gsdk_aligames", "succ to request order status")
                            rst = 0
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                // A null body, a missing "code" key that fails the cast, or a network error all
                // land here as -2.
                rst = -2
            }
            rst
        }
}
