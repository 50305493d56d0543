package com.bytedance.ttgame.module.location.api.model.lbs

import com.bytedance.ttgame.module.location.impl.LatLng

/** A POI found near a point, with its distance in metres. */
data class NearPoiData(
    val primaryKey: String?,
    val latLng: LatLng?,
    val properties: Map<String, String>?,
    val distance: Double,
)
