package com.bytedance.ttgame.module.location.api.model.lbs

/** A condition on a POI's property: key op value. */
data class PoiFilter(val key: String?, val value: String?, val op: String?)
