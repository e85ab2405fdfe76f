package it.tordatix.hub

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun confirmRouteDeletion(routeToDelete: MutableState<Route?>, ctx: Context) {
    // Requires a pending route; a null value throws inside runCatching and is reported like a
    // failed delete.
    runCatching { FirebaseRepo.deleteRoute(routeToDelete.value!!.id) }
        .onFailure { if (it is CancellationException) throw it; Toast.makeText(ctx, "Errore: ${it.message}", Toast.LENGTH_LONG).show() }
    // The pending deletion is cleared whether or not the delete succeeded.
    routeToDelete.value = null
}
