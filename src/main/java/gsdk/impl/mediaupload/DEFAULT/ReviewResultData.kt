/*
 * isPassed gives null when the reply has no is_passed value, which is different from false.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

/** The review verdict in the server's answer. */
class ReviewResultData(@SerializedName("is_passed") private val passed: Boolean?) {
    fun isPassed(): Boolean? = passed
}
