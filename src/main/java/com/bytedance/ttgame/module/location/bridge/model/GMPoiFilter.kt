/*
 * Holds one point filter as key, op and value strings, each nullable and defaulting to null.
 */
package com.bytedance.ttgame.module.location.bridge.model

import com.meituan.robust.ChangeQuickRedirect

data class GMPoiFilter(var key: String? = null, var op: String? = null, var value: String? = null) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
