/*
 * Plain data classes mapped to and from Firestore documents. Every property has a default, so each
 * class also has a no-argument constructor.
 */
package it.tordatix.hub.data

import java.util.Date

data class Route(
    val id: String = "",
    val name: String = "",
    val title: String? = null,
    val description: String = "",
    val difficulty: String = "",
    val distanceKm: Double = 0.0,
    val type: String = "",
    val source: String = "",
    val roadType: String = "",
    val createdAt: Date? = null,
    val traceDate: Date? = null,
    val uid: String = "",
    val ownerId: String = "",
    val emissarioId: String = "",
    val isPublic: Boolean = false,
    val isOfficial: Boolean = false,
    val gpxContent: String = "",
) {
    /**
     * A blank or null title falls back to name: title " " with name "Giro" gives "Giro".
     */
    val displayName get() = title?.takeIf { it.isNotBlank() } ?: name
}

data class BoardMessage(
    val id: String = "",
    val title: String = "",
    val text: String? = null,
    val authorName: String = "",
    val createdAt: Date? = null,
)

data class UserProfile(val city: String = "", val address: String = "", val cap: String = "")
