package com.bytedance.ttgame.module.location.impl

/** A point as the LBS server takes it, longitude first. */
data class LatLng(val longitude: Double, val latitude: Double)
