package it.tordatix.hub

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route
import it.tordatix.hub.gpx.GpxParser
import it.tordatix.hub.maps.signals.MapSignal
import kotlinx.coroutines.launch
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.annotations.PolylineOptions
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
import java.util.Locale

/** The route's track from its GPX; empty when it has none. */
fun Route.track(): List<LatLng> = runCatching { GpxParser.parse(gpxContent).points }.getOrDefault(emptyList())

fun kmText(km: Double) = String.format(Locale.ITALY, "%.2f km", km)

@Composable
fun RouteMap(tracks: List<List<LatLng>>, signals: List<MapSignal>, modifier: Modifier) = AndroidView(::MapView, modifier) { view ->
    view.getMapAsync { map ->
        map.clear()
        tracks.filter { it.isNotEmpty() }.forEach { map.addPolyline(PolylineOptions().addAll(it)) }
        signals.forEach { map.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)).title(it.label)) }
    }
}

/** The map of the user's routes and the signals, the route lists, and the GPX import. */
@Composable
fun RoutesScreen(nav: NavHostController) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var reload by remember { mutableIntStateOf(0) }
    val shown = produceState(emptyList<List<LatLng>>() to emptyList<MapSignal>(), reload) {
        value = FirebaseRepo.myRoutes().map { it.track() } to FirebaseRepo.signals()
    }.value
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val uid = FirebaseRepo.currentUser()?.uid
        if (uri != null && uid != null) scope.launch { importGpx(ctx, uri, uid); reload++ }
    }
    DisposableEffect(Unit) { RoutesMapDisposeEffect() }
    Column {
        RouteMap(shown.first, shown.second, Modifier.fillMaxWidth().weight(1f))
        ListItem(ComposableSingletons.lambdaNeg1738505694, Modifier.clickable { nav.navigate("my_routes") })
        ListItem(ComposableSingletons.lambda1413117202, Modifier.clickable { nav.navigate("pedalia_routes") })
        Button({ pick.launch("*/*") }, Modifier.fillMaxWidth().padding(16.dp)) { Text("Importa GPX") }
    }
}

@Composable
fun MyRoutesScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val routeToDelete = remember { mutableStateOf<Route?>(null) }
    var reload by remember { mutableIntStateOf(0) }
    val list = produceState(emptyList<Route>(), reload) { value = FirebaseRepo.myRoutes() }.value
    BackScaffold(nav, ComposableSingletons.lambdaNeg1738505694, ComposableSingletons.lambda1876931266) { pad ->
        val content = MyRoutesItemContent(list, nav, routeToDelete)
        LazyColumn(Modifier.padding(pad), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(list.size, key = MyRoutesItemKey({ it.id }, list), contentType = MyRoutesItemContentType(MyRoutesItemNoKey, list)) { content(this, it) }
        }
    }
    routeToDelete.value?.let { r ->
        AlertDialog(
            onDismissRequest = { routeToDelete.value = null },
            title = ComposableSingletons.lambda389248499,
            text = { Text(r.displayName) },
            confirmButton = { TextButton({ scope.launch { confirmRouteDeletion(routeToDelete); reload++ } }, content = ComposableSingletons.lambdaNeg802306004) },
            dismissButton = { TextButton({ routeToDelete.value = null }, content = ComposableSingletons.lambda59527598) },
        )
    }
}

/** The association's official routes and the community's public ones, a tab each. */
@Composable
fun PedaliaRoutesScreen(nav: NavHostController) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val list = produceState(emptyList<Route>(), tab) { value = if (tab == 0) FirebaseRepo.officialRoutes() else FirebaseRepo.communityRoutes() }.value
    BackScaffold(nav, ComposableSingletons.lambda1413117202, ComposableSingletons.lambdaNeg156385166) { pad ->
        val content = OfficialRoutesItemContent(list, nav)
        Column(Modifier.padding(pad)) {
            TabRow(tab) {
                Tab(tab == 0, { tab = 0 }, text = ComposableSingletons.lambdaNeg1856820524)
                Tab(tab == 1, { tab = 1 }, text = ComposableSingletons.lambda1873719627)
            }
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(list.size, key = OfficialRoutesItemKey({ it.id }, list), contentType = OfficialRoutesItemContentType(OfficialRoutesItemNoKey, list)) { content(this, it) }
            }
        }
    }
}

/** A route's name (or title) and distance; edit and delete show only when given. */
@Composable
fun RouteListItem(route: Route, onOpen: () -> Unit, onEdit: (() -> Unit)? = null, onDelete: (() -> Unit)? = null) =
    Card(onOpen, Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(route.displayName, style = MaterialTheme.typography.titleMedium)
                Text(kmText(route.distanceKm))
            }
            onEdit?.let { IconButton(it, content = ComposableSingletons.lambda1415542501) }
            onDelete?.let { IconButton(it, content = ComposableSingletons.lambdaNeg1545808882) }
        }
    }
