// Stand-in for MapLibre's LatLng: a position in degrees, with its great-circle distance in metres.
package org.maplibre.android.geometry

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

data class LatLng(val latitude: Double = 0.0, val longitude: Double = 0.0) {
    fun distanceTo(other: LatLng): Double {
        val dLat = Math.toRadians(other.latitude - latitude) / 2
        val dLng = Math.toRadians(other.longitude - longitude) / 2
        val h = sin(dLat) * sin(dLat) + cos(Math.toRadians(latitude)) * cos(Math.toRadians(other.latitude)) * sin(dLng) * sin(dLng)
        return 2 * 6378137.0 * asin(sqrt(h))
    }
}
