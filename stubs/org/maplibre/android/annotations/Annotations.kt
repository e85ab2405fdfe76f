// Stand-in for MapLibre's annotation options: the line and marker data handed to the map.
package org.maplibre.android.annotations

import org.maplibre.android.geometry.LatLng

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    fun addAll(list: Iterable<LatLng>) = apply { points += list }
}

class MarkerOptions {
    var position: LatLng? = null
    var title: String? = null
    fun position(p: LatLng) = apply { position = p }
    fun title(t: String?) = apply { title = t }
}
