/*
 * Runs a job that returns a result code again and again on a dedicated HandlerThread, waiting
 * interval ms between tries, and calls resultCallback exactly once. The result is either the first
 * 0 or the last nonzero result.
 */
package com.bytedance.ttgame.channel.pay

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

internal class QueryOrderJob(
    val maxRetries: Int,
    val interval: Long,
    val resultCallback: (Int) -> Unit
) {
    fun query(queryJob: () -> Int) {
        var attempts = 0

        val thread = HandlerThread("uc_query_order_result")

        thread.start()

        // The handler is bound to the new thread's looper, so both the job and resultCallback run
        // off the main thread. The first try runs at once.
        object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                attempts++

                val rst = queryJob()

                if (rst == 0) {
                    resultCallback(0)
                    // Quitting the looper lets the thread end once no more messages are pending.
                    thread.quitSafely()
                    return
                }

                // This allows maxRetries + 1 attempts in total before the last result is reported.
                if (attempts <= maxRetries) {
                    // With maxRetries 5, tries 1 to 5 reschedule and try 6 reports its result.
                    sendMessageDelayed(Message.obtain(), interval)
                } else {
                    resultCallback(rst)
                    thread.quitSafely()
                }
            }
        }.sendEmptyMessage(0)
    }
}
