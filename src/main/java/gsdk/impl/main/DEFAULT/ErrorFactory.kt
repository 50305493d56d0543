/*
 * Builds a GSDKError from a raw result code, translating it into a negative SDK code.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.base.GSDKError

object ErrorFactory {

    @JvmStatic
    fun createError(code: Int, msg: String?, additionalInfo: String): GSDKError {
        // Codes 1 to 5 map to -400001 to -400005, and 100 to 107 continue from -400006, so 103
        // gives -400009; -1 gives -403001, and anything else, including 0, gives -409999.
        val errorCode: Int = when (code) {
            -1 -> -403001
            1 -> -400001
            2 -> -400002
            3 -> -400003
            4 -> -400004
            5 -> -400005
            100 -> -400006
            101 -> -400007
            102 -> -400008
            103 -> -400009
            104 -> -400010
            105 -> -400011
            106 -> -400012
            107 -> -400013

            // 其他所有错误码统一规定错误码为-409999
            else -> -409999
        }

        // A null msg becomes "failed" in both message slots, and the raw code passes through
        // unchanged.
        return GSDKError(
            errorCode,
            msg ?: "failed",
            code,
            msg ?: "failed",
            additionalInfo
        )
    }
}
