/*
 * Holds a mutable longitude and latitude pair, each defaulting to 0.0 when omitted.
 */
package com.bytedance.ttgame.module.location.bridge.model

import com.meituan.robust.ChangeQuickRedirect

data class GMLatLng(var longitude: Double = 0.0, var latitude: Double = 0.0) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
