/*
 * Follows a rider along a fixed polyline. along and maneuvers are built once from the points.
 * update projects each fix onto the nearest segment to find the progress in metres, the next
 * maneuver ahead and the distance off the track. The shouldSpeak methods keep state between fixes,
 * so each turn is announced once and off-track warnings are spaced out. markManeuverSpoken records
 * the maneuver of the last update call.
 */
package it.tordatix.hub.navigation

import org.maplibre.android.geometry.LatLng
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/** The next turn (from the change of bearing at a vertex) and the distance off the track. */
class TrackNavigationEngine(private val points: List<LatLng>) {
    class Update(
        val nextInstruction: String,
        val distanceToInstructionMeters: Double,
        val onRoute: Boolean,
        val distanceToRouteMeters: Double,
        val maneuver: Int,
    )

    /**
     * Cumulative metres to each vertex, one entry per point: legs of 200 and 200 m give 0, 200,
     * 400.
     */
    private val along = points.zipWithNext { a, b -> a.distanceTo(b) }.runningFold(0.0, Double::plus)
    private val maneuvers = (1 until points.lastIndex).mapNotNull { i ->
        val turn = ((bearing(points[i], points[i + 1]) - bearing(points[i - 1], points[i]) + 540) % 360) - 180
        when {
            turn >= TURN_DEGREES -> i to "gira a destra"
            turn <= -TURN_DEGREES -> i to "gira a sinistra"
            else -> null
        }
    } + (points.lastIndex to "arrivo")
    private var last: Update? = null
    private var spokenManeuver: Int? = null
    private var lastOffRouteMs: Long? = null

    fun update(p: LatLng): Update {
        // Seeding with the first point's distance lets a one-point track work with no segments; an
        // empty list throws here.
        var off = p.distanceTo(points[0])
        var progress = 0.0
        for (i in 0 until points.lastIndex) {
            val (d, t) = project(p, points[i], points[i + 1])
            if (d < off) { off = d; progress = along[i] + t * (along[i + 1] - along[i]) }
        }
        // Picks the first maneuver whose vertex is still ahead; when none is, as at the very end,
        // the arrival entry at lastIndex is kept.
        val m = maneuvers.indexOfFirst { along[it.first] > progress }.let { if (it < 0) maneuvers.lastIndex else it }
        return Update(maneuvers[m].second, (along[maneuvers[m].first] - progress).coerceAtLeast(0.0), off <= OFF_ROUTE_METERS, off, m)
            .also { last = it }
    }

    fun shouldSpeakManeuver(u: Update) = u.onRoute && u.maneuver != spokenManeuver && u.distanceToInstructionMeters <= ANNOUNCE_METERS

    fun markManeuverSpoken() { spokenManeuver = last?.maneuver }

    fun shouldSpeakOffRoute(nowMs: Long, u: Update): Boolean {
        // Coming back on route does not clear the timer. After a warning at 0 ms, the next one
        // passes at 20 000 ms but not at 19 000.
        if (u.onRoute || lastOffRouteMs.let { it != null && nowMs - it < OFF_ROUTE_REPEAT_MS }) return false
        lastOffRouteMs = nowMs
        return true
    }

    private fun bearing(a: LatLng, b: LatLng): Double {
        val f1 = Math.toRadians(a.latitude); val f2 = Math.toRadians(b.latitude); val dl = Math.toRadians(b.longitude - a.longitude)
        return Math.toDegrees(atan2(sin(dl) * cos(f2), cos(f1) * sin(f2) - sin(f1) * cos(f2) * cos(dl)))
    }

    /** Distance from p to segment a-b, and where (0..1) its nearest point lies; on a local flat projection. */
    private fun project(p: LatLng, a: LatLng, b: LatLng): Pair<Double, Double> {
        // Flat scaling around a: a degree of longitude counts cos(latitude) times a degree of
        // latitude, which is close enough for short segments.
        val k = cos(Math.toRadians(a.latitude))
        val bx = (b.longitude - a.longitude) * k * M_PER_DEGREE; val by = (b.latitude - a.latitude) * M_PER_DEGREE
        val px = (p.longitude - a.longitude) * k * M_PER_DEGREE; val py = (p.latitude - a.latitude) * M_PER_DEGREE
        val len2 = bx * bx + by * by
        val t = if (len2 == 0.0) 0.0 else ((px * bx + py * by) / len2).coerceIn(0.0, 1.0)
        return hypot(px - t * bx, py - t * by) to t
    }

    private companion object {
        const val TURN_DEGREES = 30.0
        const val OFF_ROUTE_METERS = 30.0
        const val ANNOUNCE_METERS = 80.0
        const val OFF_ROUTE_REPEAT_MS = 20_000L
        const val M_PER_DEGREE = 6378137.0 * PI / 180
    }
}
