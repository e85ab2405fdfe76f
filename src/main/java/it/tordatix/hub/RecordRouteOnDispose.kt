/*
 * Resets the shared TrackRecorder when the enclosing DisposableEffect leaves composition.
 */
package it.tordatix.hub

import androidx.compose.runtime.DisposableEffectResult

import it.tordatix.hub.tracking.TrackRecorder

// Cleanup su onDispose del DisposableEffect
class RecordRouteOnDispose : DisposableEffectResult {
    override fun dispose() {
        TrackRecorder.reset()
    }
}
