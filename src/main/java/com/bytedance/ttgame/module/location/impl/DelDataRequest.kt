package com.bytedance.ttgame.module.location.impl

/** Deletes the POIs of dataSet with these primary keys. */
data class DelDataRequest(
    val dataSet: String?,
    val appId: String?,
    val accessToken: String?,
    val primaryKeys: List<String>?,
)
