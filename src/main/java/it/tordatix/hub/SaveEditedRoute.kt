/*
 * Copies the current route with the edited title, description and difficulty and sends it to the
 * repository. On success it confirms and navigates back, and on failure it shows the error.
 */
package it.tordatix.hub

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route

internal suspend fun saveEditedRoute(
    route: MutableState<Route?>,
    title: MutableState<String>,
    description: MutableState<String>,
    difficulty: MutableState<String>,
    ctx: Context,
    nav: NavHostController
) {
    // The route must already be loaded, since a null value here throws before the update is tried.
    val updated = route.value!!.copy(title = title.value, description = description.value, difficulty = difficulty.value)
    runCatching { FirebaseRepo.updateRoute(updated) }
        .onSuccess { Toast.makeText(ctx, "Percorso aggiornato!", Toast.LENGTH_SHORT).show(); nav.popBackStack() }
        .onFailure { Toast.makeText(ctx, "Errore: ${it.message}", Toast.LENGTH_LONG).show() }
}
