/*
 * Saves a finished recording for the signed-in user: the points become a GPX-backed Route owned by
 * that user, each recorded signal is stored under the new route id, then the recorder is cleared.
 */
package it.tordatix.hub

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.State

import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route
import it.tordatix.hub.gpx.GpxParser
import it.tordatix.hub.tracking.TrackRecorder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun saveRecordedRoute(ctx: Context, rec: State<TrackRecorder.State>) {
    // Without a signed-in user or uid it returns silently, and the recording stays in
    // TrackRecorder.
    val user = FirebaseRepo.currentUser() ?: return
    val uid = user.uid ?: return
    val nowMillis = System.currentTimeMillis()
    val gpxContent = GpxParser.createGpx(rec.value.points, "Recorded track")
    // Only day and month are used, so a track recorded on 5 March is named "Percorso del 05/03".
    val routeName = "Percorso del ${SimpleDateFormat("dd/MM", Locale.ITALY).format(Date(nowMillis))}"

    val route = Route(
        name = routeName,
        type = "recorded",
        distanceKm = rec.value.distanceMeters / 1000.0,
        gpxContent = gpxContent,
        traceDate = Date(nowMillis), // Data di registrazione della traccia

        // Inizializza il proprietario e l'emissario
        ownerId = uid,
        emissarioId = uid,
        source = "recorded",
        isOfficial = false,
    )

    // Signals need this id, so they are saved only after the route.
    val routeId = FirebaseRepo.saveRouteWithPointsAndMatch(route, rec.value.points)

    // Collega ogni segnalazione registrata al percorso appena salvato
    rec.value.signals.forEach { FirebaseRepo.saveSignal(it.copy(routeId = routeId)) }

    // If a save above throws, execution never reaches this reset, so the recording is kept.
    TrackRecorder.reset()
    Toast.makeText(ctx, "Percorso e segnalazioni salvati!", Toast.LENGTH_SHORT).show()
}
