package it.tordatix.hub

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import it.tordatix.hub.tracking.TrackRecorder
import it.tordatix.hub.tracking.hasLocationPermission
import kotlinx.coroutines.launch

/** (value, label) per kind: the problems and the good practice a rider can mark on the way. */
private val signalCategories = listOf(
    "criticità" to listOf("buca" to "Buca o dissesto", "incrocio" to "Incrocio pericoloso", "sosta" to "Auto in sosta sulla ciclabile", "segnaletica" to "Segnaletica assente"),
    "buone pratiche" to listOf("ciclabile" to "Ciclabile sicura", "rastrelliera" to "Rastrelliera", "zona30" to "Zona 30", "fontanella" to "Fontanella"),
)

@Composable
private fun SignalGrid(kind: String, list: List<Pair<String, String>>, onSelected: (String, String, String) -> Unit) {
    val item = SignalCategoryItem(list, onSelected, kind)
    val key = SignalCategoryKey({ (it as Pair<*, *>).first }, list)
    LazyVerticalGrid(GridCells.Fixed(2), Modifier.heightIn(max = 160.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(
            list.size,
            key = { key(it)!! },
            span = SignalCategorySpan({ _, _ -> GridItemSpan(1) }, list),
            contentType = SignalCategoryContentType(SignalCategoryNoKey(), list),
        ) { with(item) { invoke(it) } }
    }
}

@Composable
fun RecordScreen() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val rec = TrackRecorder.state.collectAsState()
    val s = rec.value
    var granted by remember { mutableStateOf(hasLocationPermission(ctx)) }
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted = hasLocationPermission(ctx) }
    var stopped by remember { mutableStateOf(false) }
    var signalling by remember { mutableStateOf(false) }
    val stop = { TrackRecorder.stop(); signalling = false; stopped = true }
    DisposableEffect(Unit) { RecordRouteOnDispose() }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("${kmText(s.distanceMeters / 1000)} · ${s.points.size} punti", style = MaterialTheme.typography.headlineSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            when {
                !granted -> Button({ ask.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) },
                    content = ComposableSingletons.lambdaNeg756076015)
                !s.recording -> Button({ TrackRecorder.start(ctx) }, content = ComposableSingletons.lambdaNeg297463780)
                s.paused -> {
                    Button({ TrackRecorder.resume(ctx) }, content = ComposableSingletons.lambda1049030756)
                    Button(stop, content = ComposableSingletons.lambda847959782)
                }
                // No fix yet: nothing to mark a signal at.
                s.points.isEmpty() -> {
                    Button(TrackRecorder::pause, content = ComposableSingletons.lambda1723097541)
                    Button(stop, content = ComposableSingletons.lambda1637625755)
                }
                else -> {
                    Button(TrackRecorder::pause, content = ComposableSingletons.lambda1723097541)
                    Button(stop, content = ComposableSingletons.lambda1522026567)
                    IconButton({ signalling = !signalling }, content = ComposableSingletons.lambda1591705039)
                }
            }
        }
        if (s.signals.isNotEmpty()) Text("Segnalazioni: ${s.signals.size}")
        if (signalling) signalCategories.forEach { (kind, list) ->
            Text(kind, style = MaterialTheme.typography.titleSmall)
            SignalGrid(kind, list) { k, v, l -> TrackRecorder.addSignal(k, v, l); signalling = false }
        }
    }
    if (stopped) AlertDialog(
        onDismissRequest = {},
        title = ComposableSingletons.lambda2145696709,
        text = { Text("${kmText(s.distanceMeters / 1000)} · ${s.points.size} punti") },
        confirmButton = { TextButton({ stopped = false; scope.launch { saveRecordedRoute(ctx, rec) } }, content = ComposableSingletons.lambdaNeg1067811495) },
        dismissButton = { TextButton({ stopped = false; TrackRecorder.reset() }, content = ComposableSingletons.lambda1491486421) },
    )
}
