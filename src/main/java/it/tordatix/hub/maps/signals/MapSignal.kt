/*
 * A signal of some kind at a point on a route; defaults on every field give it a no-argument
 * constructor.
 */
package it.tordatix.hub.maps.signals

import java.util.Date

data class MapSignal(
    val routeId: String = "",
    val kind: String = "",
    val value: String = "",
    val label: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val createdAt: Date? = null,
    val authorId: String = "",
)
