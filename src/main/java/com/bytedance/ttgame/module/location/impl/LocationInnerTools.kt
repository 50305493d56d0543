/*
 * Translates raw location error codes into GSDKError values that pair an SDK error code with a
 * fixed message from the companion's constants. The two-argument convert delegates to the
 * three-argument one with an empty stack trace. Code 0 returns early as a plain success result.
 * Every other code, known or not, yields an error that also carries the raw code and the caller's
 * message.
 */
package com.bytedance.ttgame.module.location.impl

import com.bytedance.ttgame.base.GSDKError

class LocationInnerTools {
    companion object {
        val SUCCESS_MSG = "成功"
        val NETWORK_ERROR_MSG = "网络错误"
        val NOT_LOGIN_MSG = "未登录错误"
        val PARAM_INVALID_MSG = "参数不合法"

        val SDK_INIT_FAIL_MSG = "定位sdk初始化失败"
        val NO_LOCATION_PERMISSION_MSG = "没有定位权限"
        val NO_GPS_PERMISSION_MSG = "没有GPS相关权限"
        val GPS_NOT_OPEN_MSG = "没有打开GPS"

        val GET_LOCATION_TIMEOUT_MSG = "定位超时"
        val GET_LOCATION_FAILED_MSG = "定位失败"
        val GET_LOCATION_NULL_MSG = "定位信息返回空"

        val BACKEND_LOCATION_FAIL_MSG = "后台定位失败"
        val REPORT_LOCATION_FAIL_MSG = "上报定位数据失败"
        val GET_NEAR_POI_DATA_FAIL_MSG = "获取附近数据失败"
        val DEL_POI_DATA_FAIL_MSG = "删除数据失败"

        val GET_IP_FAIL_MSG = "IP获取失败"

        val DISPUTED_AREA_MSG = "争议地区"

        val UNKNOWN_ERROR_MSG = "未知错误"

        /**
         * The result differs from the three-argument form only in having an empty stack trace
         * field.
         */
        fun convert(code: Int, message: String?): GSDKError {
            return convert(code, message, "")
        }

        // Maps a raw location error code to a GSDKError code and message
        fun convert(code: Int, message: String?, stackTrace: String?): GSDKError {
            // Every non-zero branch overwrites msg, so this initial value is never returned.
            var msg = ""
            // Declared without a value, so the compiler requires each non-returning branch,
            // including else, to assign it.
            val errorCode: Int
            when (code) {
                // Returns early with only a code and message, so the raw code, message and stack
                // trace are not attached.
                0 -> {
                    return GSDKError(0, SUCCESS_MSG)
                }
                -211001 -> {
                    msg = NO_GPS_PERMISSION_MSG
                    errorCode = -210004
                }
                -211002 -> {
                    msg = GPS_NOT_OPEN_MSG
                    errorCode = -210005
                }
                -211003 -> {
                    msg = NETWORK_ERROR_MSG
                    errorCode = -213001
                }
                -211004 -> {
                    msg = NOT_LOGIN_MSG
                    errorCode = -219800
                }
                -211005 -> {
                    msg = GET_LOCATION_FAILED_MSG
                    errorCode = -210007
                }
                -211006 -> {
                    msg = REPORT_LOCATION_FAIL_MSG
                    errorCode = -210010
                }
                -211007 -> {
                    msg = PARAM_INVALID_MSG
                    errorCode = -210001
                }
                -211008 -> {
                    msg = GET_NEAR_POI_DATA_FAIL_MSG
                    errorCode = -210011
                }
                -211009 -> {
                    msg = DEL_POI_DATA_FAIL_MSG
                    errorCode = -210012
                }
                -211010 -> {
                    // Uses the same message as -211001 but maps to -212015 instead of -210004.
                    msg = NO_GPS_PERMISSION_MSG
                    errorCode =
                        -212015
                }
                -210 -> {
                    msg = GET_LOCATION_TIMEOUT_MSG
                    errorCode = -212006
                }
                -211 -> {
                    msg = GPS_NOT_OPEN_MSG
                    errorCode = -210005
                }
                -2122 -> {
                    msg = GET_LOCATION_FAILED_MSG
                    errorCode = -210007
                }
                -2126 -> {
                    msg = GET_LOCATION_NULL_MSG
                    errorCode = -210008
                }

                -2128 -> {
                    msg = SDK_INIT_FAIL_MSG
                    errorCode = -212002
                }
                -2130 -> {
                    msg = NO_LOCATION_PERMISSION_MSG
                    errorCode = -212003
                }
                -2134 -> {
                    msg = NETWORK_ERROR_MSG
                    errorCode = -213001
                }
                //后台定位失败
                -2136 -> {
                    msg = BACKEND_LOCATION_FAIL_MSG
                    errorCode = -212009
                }
                //争议地区
                -2138 -> {
                    msg = DISPUTED_AREA_MSG
                    errorCode = -212013
                }

                else -> {
                    msg = UNKNOWN_ERROR_MSG
                    errorCode = -219999
                }
            }
            // Null message and stack trace become empty strings, so the error never holds null for
            // them.
            return GSDKError(
                errorCode, msg, code, message ?: "",
                stackTrace ?: ""
            )
        }
    }

}
