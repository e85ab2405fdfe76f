/*
 * Records a ride into one process-wide StateFlow. locationUpdates turns LocationManager callbacks
 * into a Flow, and listen collects it on the main thread, appending each fix with its step
 * distance. start, pause, resume, stop and reset cancel or relaunch that collection. The
 * permission check is left to callers, for example through hasLocationPermission.
 */
package it.tordatix.hub.tracking

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.maps.signals.MapSignal
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng
import java.util.Date

fun hasLocationPermission(ctx: Context) =
    ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

@SuppressLint("MissingPermission")
fun locationUpdates(ctx: Context): Flow<LatLng> = callbackFlow {
    val lm = ctx.getSystemService(LocationManager::class.java)!!
    val listener = LocationListener { trySend(LatLng(it.latitude, it.longitude)) }
    // Asks for GPS fixes only, about every 1000 ms with no minimum distance, delivered on the main
    // looper.
    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
    // Cancelling the collector closes the flow and removes the listener.
    awaitClose { lm.removeUpdates(listener) }
}

object TrackRecorder {
    data class State(
        val points: List<LatLng> = emptyList(),
        val distanceMeters: Double = 0.0,
        val signals: List<MapSignal> = emptyList(),
        val recording: Boolean = false,
        val paused: Boolean = false,
    )

    private val _state = MutableStateFlow(State())
    val state = _state.asStateFlow()
    private var job: Job? = null

    fun start(ctx: Context) { job?.cancel(); _state.value = State(recording = true); listen(ctx) }

    fun pause() { job?.cancel(); _state.update { it.copy(paused = true) } }

    /**
     * The first fix after resuming is measured from the last one before the pause. For example,
     * 45,9 then 45.001,9.001, a pause, then 45.002,9 adds two legs of about 136.3 m, 0.2726 km in
     * all.
     */
    fun resume(ctx: Context) { _state.update { it.copy(paused = false) }; listen(ctx) }

    fun stop() { job?.cancel(); _state.update { it.copy(recording = false, paused = false) } }

    fun reset() { job?.cancel(); _state.value = State() }

    fun addSignal(kind: String, value: String, label: String) = _state.update { s ->
        val p = s.points.last()
        s.copy(signals = s.signals + MapSignal("", kind, value, label, p.latitude, p.longitude, Date(), FirebaseRepo.currentUser()?.uid.orEmpty()))
    }

    private fun listen(ctx: Context) {
        job = MainScope().launch {
            locationUpdates(ctx.applicationContext).collect { p ->
                _state.update { s -> s.copy(points = s.points + p, distanceMeters = s.distanceMeters + (s.points.lastOrNull()?.distanceTo(p) ?: 0.0)) }
            }
        }
    }
}
