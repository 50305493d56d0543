/*
 * Carries a location data-set report: its name, optional app credentials and points.
 */
package com.bytedance.ttgame.module.location.impl

data class ReportDataRequest(
    var dataSet: String,
    var appId: String? = null,
    var accessToken: String? = null,
    var points: List<Point>? = null,
)
