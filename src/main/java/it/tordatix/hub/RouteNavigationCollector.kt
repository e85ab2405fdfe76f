/*
 * Feeds each location from a flow into a track navigation engine. It publishes the next
 * instruction, the distance to it and the on-route flag to Compose state, then voices maneuver and
 * off-route prompts when the engine allows them.
 */
package it.tordatix.hub

import androidx.compose.runtime.MutableState
import it.tordatix.hub.navigation.TrackNavigationEngine
import it.tordatix.hub.navigation.TtsCoach
import kotlinx.coroutines.flow.FlowCollector
import org.maplibre.android.geometry.LatLng

class RouteNavigationCollector(
    private val engine: TrackNavigationEngine,
    private val tts: TtsCoach,
    private val navUpdate: MutableState<Triple<String, Double, Boolean>>,
) : FlowCollector<LatLng> {
    override suspend fun emit(value: LatLng) {
        val update = engine.update(value)
        navUpdate.value = Triple(
            update.nextInstruction,
            update.distanceToInstructionMeters,
            update.onRoute
        )
        if (engine.shouldSpeakManeuver(update)) {
            // Distances are cut to whole metres with a floor of 1, so 0.4 m is spoken as 1 metre.
            val m = update.distanceToInstructionMeters.toInt().coerceAtLeast(1)
            tts.speak("Tra $m metri, ${update.nextInstruction}")
            engine.markManeuverSpoken()
        }
        val nowMs = System.currentTimeMillis()
        // The off-route check also gets the current wall-clock time along with the update.
        if (engine.shouldSpeakOffRoute(nowMs, update)) {
            val m = update.distanceToRouteMeters.toInt().coerceAtLeast(1)
            tts.speak("Sei fuori traccia di circa $m metri. Torna sul percorso.")
        }
    }
}
