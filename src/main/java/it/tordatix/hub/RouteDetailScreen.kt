package it.tordatix.hub

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route
import it.tordatix.hub.navigation.TrackNavigationEngine
import it.tordatix.hub.navigation.TtsCoach
import it.tordatix.hub.tracking.hasLocationPermission
import it.tordatix.hub.tracking.locationUpdates
import kotlinx.coroutines.launch

/** A route's details and track; "Segui" guides along it by voice until "Esci". */
@Composable
fun RouteDetailScreen(routeId: String) {
    val ctx = LocalContext.current
    val route = produceState<Route?>(null, routeId) { value = FirebaseRepo.route(routeId) }.value ?: return
    val track = remember(route) { route.track() }
    var following by remember { mutableStateOf(false) }
    val navUpdate = remember { mutableStateOf(Triple("", 0.0, true)) }
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { following = it }
    LaunchedEffect(following) {
        if (!following) return@LaunchedEffect
        val tts = TtsCoach(ctx)
        try {
            locationUpdates(ctx).collect(RouteNavigationCollector(TrackNavigationEngine(track), tts, navUpdate))
        } finally {
            tts.shutdown()
            navUpdate.value = Triple("", 0.0, true)
        }
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(route.displayName, style = MaterialTheme.typography.headlineSmall)
        Text(kmText(route.distanceKm))
        if (route.description.isNotBlank()) Text(route.description)
        if (route.difficulty.isNotBlank()) Text("Difficoltà: ${route.difficulty}")
        RouteMap(listOf(track), emptyList(), Modifier.fillMaxWidth().weight(1f))
        val (instruction, meters, onRoute) = navUpdate.value
        if (instruction.isNotEmpty()) Text("Tra ${meters.toInt()} m: $instruction" + if (onRoute) "" else " · fuori traccia")
        if (following) Button({ following = false }, content = ComposableSingletons.lambdaNeg754655172)
        else if (track.isNotEmpty()) Button({
            if (hasLocationPermission(ctx)) following = true else ask.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }, content = ComposableSingletons.lambda824883002)
    }
}

@Composable
fun EditRouteScreen(nav: NavHostController, routeId: String) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val route = remember { mutableStateOf<Route?>(null) }
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val difficulty = remember { mutableStateOf("") }
    LaunchedEffect(routeId) {
        FirebaseRepo.route(routeId)?.let {
            title.value = it.displayName; description.value = it.description; difficulty.value = it.difficulty; route.value = it
        }
    }
    BackScaffold(nav, ComposableSingletons.lambda2022767825, ComposableSingletons.lambda464556081) { pad ->
        TextFieldsForm(
            Modifier.padding(pad),
            listOf(title to ComposableSingletons.lambdaNeg238918036, description to ComposableSingletons.lambda227123349, difficulty to ComposableSingletons.lambda1937774196),
        ) {
            Button({ scope.launch { saveEditedRoute(route, title, description, difficulty, ctx, nav) } }, enabled = route.value != null,
                content = ComposableSingletons.lambdaNeg1472216490)
        }
    }
}
