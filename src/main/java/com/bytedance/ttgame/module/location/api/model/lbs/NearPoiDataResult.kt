package com.bytedance.ttgame.module.location.api.model.lbs

/** A page of near POIs, nearest first. */
data class NearPoiDataResult(val points: List<NearPoiData>?, val nextPageToken: String?)
