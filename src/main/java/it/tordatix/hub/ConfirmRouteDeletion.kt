package it.tordatix.hub

import androidx.compose.runtime.MutableState
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route

internal suspend fun confirmRouteDeletion(routeToDelete: MutableState<Route?>) {
    // Requires a pending route; a null value throws inside runCatching and is swallowed like a
    // failed delete.
    runCatching { FirebaseRepo.deleteRoute(routeToDelete.value!!.id) }
    // The pending deletion is cleared whether or not the delete succeeded.
    routeToDelete.value = null
}
