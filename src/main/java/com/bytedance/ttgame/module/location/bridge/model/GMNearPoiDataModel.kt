/*
 * Pairs a nullable list of nearby point entries, which may itself contain nulls, with a nullable
 * nextPageToken string.
 */
package com.bytedance.ttgame.module.location.bridge.model

import com.meituan.robust.ChangeQuickRedirect

data class GMNearPoiDataModel(var points: List<GMNearPoiData?>? = null, var nextPageToken: String? = null) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
