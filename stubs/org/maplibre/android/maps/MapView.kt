// Stand-in for MapLibre's map view: a plain View that draws nothing (the native renderer can't load
// under Robolectric); its map keeps the lines and markers it is given.
package org.maplibre.android.maps

import android.content.Context
import android.view.View
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.annotations.PolylineOptions

fun interface OnMapReadyCallback { fun onMapReady(map: MapLibreMap) }

class MapLibreMap {
    val polylines = mutableListOf<PolylineOptions>()
    val markers = mutableListOf<MarkerOptions>()
    fun addPolyline(options: PolylineOptions) { polylines += options }
    fun addMarker(options: MarkerOptions) { markers += options }
    fun clear() { polylines.clear(); markers.clear() }
}

class MapView(context: Context) : View(context) {
    private val map = MapLibreMap()
    /**
     * Calls back at once here, while MapLibre calls back once the map has loaded.
     */
    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}
