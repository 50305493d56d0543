/*
 * Pairs a key and optional string properties with a LatLng coordinate.
 */
package com.bytedance.ttgame.module.location.impl

data class Point(var primaryKey: String, var properties: Map<String, String?>?, var latLng: LatLng) {
}
