/*
 * Describes one nearby point: a key, its coordinates, string properties and a distance; every
 * field is nullable or has a default.
 */
package com.bytedance.ttgame.module.location.bridge.model

import com.meituan.robust.ChangeQuickRedirect

data class GMNearPoiData(
    var primaryKey: String? = null,
    var latLng: GMLatLng? = null,
    var properties: Map<String?, String?>? = null,
    var distance: Double = 0.0
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
