package it.tordatix.hub

import androidx.compose.runtime.DisposableEffectResult

// Nothing to release when the routes map leaves the composition.
class RoutesMapDisposeEffect : DisposableEffectResult {
    /**
     * Left empty because the routes map holds nothing to release on dispose.
     */
    override fun dispose() {}
}
