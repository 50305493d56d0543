package com.bytedance.ttgame.module.location.impl

import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter

/** A near query: the POIs of dataSet between minDistance and maxDistance metres from latLng. */
data class GetNearRequest(
    val dataSet: String?,
    val appId: String?,
    val accessToken: String?,
    val maxDistance: Double,
    val minDistance: Double,
    val num: Int,
    val latLng: LatLng,
    val filters: List<PoiFilter>?,
)
