/*
 * Builds the whole Compose UI in two levels of navigation. An outer NavHost starts on "welcome" or
 * "main", based on a login flag kept by SessionStore. Inside "main", a second NavHost with a
 * bottom bar hosts the board, routes, recording and profile screens. Screens load their data from
 * FirebaseRepo through produceState or LaunchedEffect, keyed on a reload counter or a tab index,
 * so bumping that key after a change makes the screen query again. Recording state comes from
 * TrackRecorder.state, and sign-in and sign-out write the session flag before they navigate the
 * outer controller.
 */
package it.tordatix.hub

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import it.tordatix.hub.data.BoardMessage
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route
import it.tordatix.hub.data.UserProfile
import it.tordatix.hub.gpx.GpxParser
import it.tordatix.hub.maps.signals.MapSignal
import it.tordatix.hub.navigation.TrackNavigationEngine
import it.tordatix.hub.navigation.TtsCoach
import it.tordatix.hub.tracking.TrackRecorder
import it.tordatix.hub.tracking.hasLocationPermission
import it.tordatix.hub.tracking.locationUpdates
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.annotations.PolylineOptions
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView

@Composable
fun AppRoot() {
    // The same application context is used for the flow and for its first synchronous read, so
    // both read the same DataStore.
    val applicationContext = LocalContext.current.applicationContext
    val nav = rememberNavController()

    // The first value is read blocking so that the very first composition already knows the start
    // destination; with an initial false, a signed-in user would be sent to "welcome" first.
    val isLogged by SessionStore.loggedInFlow(applicationContext)
        .collectAsState(initial = runBlocking { SessionStore.loggedInFlow(applicationContext).first() })

    // The start destination is chosen only here; later moves between "welcome" and "main" are done
    // by the explicit navigate calls with popUpTo.
    NavHost(nav, startDestination = if (isLogged) "main" else "welcome") {
        composable("welcome") {
            // Popping "welcome" inclusively removes it from the back stack, so Back from "main"
            // leaves the app instead of returning to the login form.
            WelcomeScreen(
                onDone = {
                    nav.navigate("main") { popUpTo("welcome") { inclusive = true } }
                }
            )
        }
        composable("main") { MainHost(nav) }
    }
}

/**
 * Each route string here must match a composable route in MainHost, or the tab will navigate to a
 * missing destination.
 */
private val tabs = listOf(
    BottomTab("home", "Home", Icons.Default.Home),
    BottomTab("routes", "Percorsi", Icons.Default.Map),
    BottomTab("record", "Registra", Icons.Default.FiberManualRecord),
    BottomTab("profile", "Profilo", Icons.Default.Person),
)

/** [nav] is the outer controller: sign-out leaves through it. */
@Composable
fun MainHost(nav: NavHostController) {
    // This separate controller keeps the tab screens' back stack apart from the outer welcome/main
    // stack.
    val inner = rememberNavController()
    // The current route only drives the highlight; on a sub-screen such as "my_routes" no tab
    // route matches, so no tab is shown as selected.
    val current = inner.currentBackStackEntryAsState().value?.destination?.route
    Scaffold(bottomBar = {
        NavigationBar {
            // On a tab tap, everything above "home" is popped before navigating, so switching tabs
            // never piles up history, and launchSingleTop stops a second copy when the current tab
            // is tapped again.
            tabs.forEach { t ->
                NavigationBarItem(
                    selected = current == t.route,
                    onClick = { inner.navigate(t.route) { popUpTo("home"); launchSingleTop = true } },
                    icon = { Icon(t.icon, contentDescription = null) },
                    label = { Text(t.label) },
                )
            }
        }
    }) { pad ->
        NavHost(inner, startDestination = "home", modifier = Modifier.padding(pad)) {
            composable("home") { HomeScreen(inner) }
            composable("all_messages") { AllMessagesScreen(inner) }
            composable("routes") { RoutesScreen(inner) }
            composable("my_routes") { MyRoutesScreen(inner) }
            composable("pedalia_routes") { PedaliaRoutesScreen(inner) }
            // The "{id}" segment is the route id, which RoutesScreen's lists put into the path
            // when they open a detail.
            composable("routeDetail/{id}", content = ComposableSingletons.routeDetailDestination)
            // A missing "id" argument becomes an empty string, and that string is what
            // EditRouteScreen looks up.
            composable("edit_route/{id}") { EditRouteScreen(inner, it.arguments?.getString("id").orEmpty()) }
            composable("record") { RecordScreen() }
            // The profile screen gets both controllers: the outer one to leave "main" on sign-out,
            // the inner one for its sub-screens.
            composable("profile") { ProfileScreen(nav, inner) }
            composable("edit_profile") { EditProfileScreen(inner) }
            composable("info") { InfoScreen(inner) }
        }
    }
}

/**
 * The navigation icon pops the controller it is given, so a screen passes whichever controller it
 * was opened with.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackScaffold(nav: NavHostController, title: @Composable () -> Unit, back: @Composable () -> Unit, content: @Composable (PaddingValues) -> Unit) =
    Scaffold(topBar = { TopAppBar(title, navigationIcon = { IconButton({ nav.popBackStack() }, content = back) }) }, content = content)

/**
 * Each pair binds a caller-owned MutableState to one field; typing writes straight into that
 * state, so the caller's actions read the current values when they run.
 */
@Composable
fun TextFieldsForm(modifier: Modifier, fields: List<Pair<MutableState<String>, @Composable () -> Unit>>, actions: @Composable () -> Unit) =
    Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Fields appear in list order, and the caller's actions go below the last one.
        fields.forEach { (field, label) -> OutlinedTextField(field.value, { field.value = it }, Modifier.fillMaxWidth(), label = label) }
        actions()
    }

@Composable
fun WelcomeScreen(onDone: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Three-way mode: null shows the sign-in/register chooser, false the sign-in form and true the
    // registration form; rememberSaveable keeps the choice across configuration changes.
    var register by rememberSaveable { mutableStateOf<Boolean?>(null) }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    // Back is intercepted only while a form is open, returning to the chooser with the error
    // cleared; on the chooser, Back falls through to the system.
    BackHandler(register != null) { register = null; error = null }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Pedalia Hub", style = MaterialTheme.typography.headlineLarge)
        // A local copy of the delegated property lets the compiler smart-cast it to a non-null
        // Boolean below.
        val mode = register
        if (mode == null) {
            OutlinedButton({ register = false }, Modifier.fillMaxWidth(), content = ComposableSingletonsWelcomeScreenKt.signInLabel)
            Button({ register = true }, Modifier.fillMaxWidth(), content = ComposableSingletonsWelcomeScreenKt.registerLabel)
            // Leaving the Column lambda early keeps the form from being drawn while the chooser is
            // shown.
            return@Column
        }
        if (!mode) Row(content = ComposableSingletons.loginHeading)
        // Trimming on every change means leading or trailing spaces can never be typed into the
        // email.
        OutlinedTextField(email, { email = it.trim() }, Modifier.fillMaxWidth(), label = ComposableSingletons.emailLabel, singleLine = true)
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(), label = ComposableSingletons.passwordLabel,
            singleLine = true, visualTransformation = PasswordVisualTransformation(),
        )
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button({
            scope.launch {
                // The flag is written only after the Firebase call returns, so a failed sign-in
                // never marks the session as logged in; any exception from either step becomes the
                // shown error, and onDone runs only when both succeed.
                runCatching {
                    if (mode) FirebaseRepo.register(email, password) else FirebaseRepo.signIn(email, password)
                    SessionStore.setLoggedIn(ctx, true)
                }.onSuccess { onDone() }.onFailure { error = it.message }
            }
        }, Modifier.fillMaxWidth(), content = ComposableSingletons.enterLabel)
    }
}

/**
 * A message without text gives an empty string, so the dialog and the search both work on non-null
 * text.
 */
fun boardMessageText(message: BoardMessage) = message.text.orEmpty()

/**
 * Formats as day/month/year and 24-hour hours:minutes, and is shared by the list items and the
 * dialog.
 */
private val boardDate = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY)

/**
 * Yields null while loading, then the list newest first; with no key it loads once each time the
 * calling screen enters composition.
 */
@Composable
private fun boardMessages() = produceState<List<BoardMessage>?>(null) { value = FirebaseRepo.messages() }.value

/**
 * Each row gets the whole list, its index and the shared selection, so tapping a row can open it
 * in MessageDialog.
 */
private fun LazyListScope.messageItems(list: List<BoardMessage>, selected: MutableState<BoardMessage?>) =
    items(list.size) { HomeMessageItem(it, list, selected, boardDate) }

@Composable
private fun MessageDialog(selected: MutableState<BoardMessage?>, close: @Composable RowScope.() -> Unit) {
    // The dialog exists only while a message is selected; both dismiss and the close button clear
    // the selection, which hides it.
    val m = selected.value ?: return
    AlertDialog(
        onDismissRequest = { selected.value = null },
        confirmButton = { TextButton({ selected.value = null }, content = close) },
        title = { Text(m.title) },
        text = { Text("${boardMessageText(m)}\n\n${m.authorName} · ${m.createdAt?.let { boardDate.format(it) }.orEmpty()}") },
    )
}

@Composable
fun HomeScreen(nav: NavHostController) {
    val messages = boardMessages()
    val selected = remember { mutableStateOf<BoardMessage?>(null) }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Nothing is drawn while the messages are still loading (null).
        if (messages == null) return@LazyColumn
        item {
            // The first element is the newest because FirebaseRepo.messages sorts descending, so
            // the card highlights the latest message, which also heads the short list below.
            val newest = messages.firstOrNull()
            if (newest == null) Card(Modifier.fillMaxWidth(), content = ComposableSingletons.noMessagesCardContent)
            else Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(newest.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    TextButton({ selected.value = newest }, content = ComposableSingletons.homeOpenLabel)
                }
            }
        }
        // At most three messages are listed here; the full list is reached through the
        // "all_messages" button.
        if (messages.isEmpty()) item(content = ComposableSingletons.noMessagesItem)
        else messageItems(messages.take(3), selected)
        item { TextButton({ nav.navigate("all_messages") }, content = ComposableSingletons.seeAllLabel) }
    }
    MessageDialog(selected, ComposableSingletons.homeCloseLabel)
}

@Composable
fun AllMessagesScreen(nav: NavHostController) {
    // While loading, the list counts as empty, so the "no message found" card shows until the data
    // arrives.
    val messages = boardMessages().orEmpty()
    val selected = remember { mutableStateOf<BoardMessage?>(null) }
    var query by remember { mutableStateOf("") }
    BackScaffold(nav, ComposableSingletons.allMessagesTitle, ComposableSingletons.allMessagesBack) { pad ->
        LazyColumn(Modifier.padding(pad), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = ComposableSingletons.searchLabel, singleLine = true) }
            // The query is trimmed and matched case-insensitively against title, text and author;
            // a blank query matches every message because every string contains "".
            val found = messages.filter { m -> listOf(m.title, boardMessageText(m), m.authorName).any { it.contains(query.trim(), ignoreCase = true) } }
            if (found.isEmpty()) item { Card(Modifier.fillMaxWidth(), content = ComposableSingletons.noMessageFoundContent) }
            else messageItems(found, selected)
        }
    }
    MessageDialog(selected, ComposableSingletons.allMessagesCloseLabel)
}

/**
 * A GPX that fails to parse yields an empty track, and callers treat an empty track as "no track"
 * instead of failing.
 */
fun Route.track(): List<LatLng> = runCatching { GpxParser.parse(gpxContent).points }.getOrDefault(emptyList())

/**
 * Italian locale uses a decimal comma: 3.5 becomes "3,50 km".
 */
fun kmText(km: Double) = String.format(Locale.ITALY, "%.2f km", km)

/**
 * The update block runs again on recomposition with new data; clearing the map first stops a
 * reload from drawing duplicate polylines and markers.
 */
@Composable
fun RouteMap(tracks: List<List<LatLng>>, signals: List<MapSignal>, modifier: Modifier) = AndroidView(::MapView, modifier) { view ->
    view.getMapAsync { map ->
        map.clear()
        tracks.forEach { map.addPolyline(PolylineOptions().addAll(it)) }
        signals.forEach { map.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)).title(it.label)) }
    }
}

@Composable
fun RoutesScreen(nav: NavHostController) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Used as the produceState key: each increment restarts the loading block below.
    var reload by remember { mutableIntStateOf(0) }
    // Pairs one polyline per owned route with all stored signals; a route whose GPX does not parse
    // contributes an empty polyline.
    val shown = produceState(emptyList<List<LatLng>>() to emptyList<MapSignal>(), reload) {
        value = FirebaseRepo.myRoutes().map { it.track() } to FirebaseRepo.signals()
    }.value
    // A cancelled picker gives a null uri, and with no signed-in user there is no owner id; in
    // both cases nothing is imported.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val uid = FirebaseRepo.currentUser()?.uid
        // The reload bump comes after importGpx returns in the same coroutine, so the map queries
        // again only once the import has finished.
        if (uri != null && uid != null) scope.launch { importGpx(ctx, uri, uid); reload++ }
    }
    DisposableEffect(Unit) { RoutesMapDisposeEffect() }
    Column {
        RouteMap(shown.first, shown.second, Modifier.fillMaxWidth().weight(1f))
        ListItem(ComposableSingletons.myRoutesTitle, Modifier.clickable { nav.navigate("my_routes") })
        ListItem(ComposableSingletons.pedaliaRoutesTitle, Modifier.clickable { nav.navigate("pedalia_routes") })
        // Any MIME type is offered, so the picker does not restrict the choice to GPX files.
        Button({ pick.launch("*/*") }, Modifier.fillMaxWidth().padding(16.dp)) { Text("Importa GPX") }
    }
}

@Composable
fun MyRoutesScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // A non-null value opens the delete confirmation dialog below; the list's item content
    // receives this state so it can set it.
    val routeToDelete = remember { mutableStateOf<Route?>(null) }
    var reload by remember { mutableIntStateOf(0) }
    // Keyed on reload, so the list queries Firestore again after each deletion.
    val list = produceState(emptyList<Route>(), reload) { value = FirebaseRepo.myRoutes() }.value
    BackScaffold(nav, ComposableSingletons.myRoutesTitle, ComposableSingletons.myRoutesBack) { pad ->
        val content = MyRoutesItemContent(list, nav, routeToDelete)
        LazyColumn(Modifier.padding(pad), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The key selector and the content-type function are both built from the current list;
            // MyRoutesItemNoContentType returns null for every item.
            items(list.size, key = MyRoutesItemKey({ it.id }, list), contentType = MyRoutesItemContentType(MyRoutesItemNoContentType, list)) { content(this, it) }
        }
    }
    // Confirming runs confirmRouteDeletion and then bumps reload in the same coroutine, so the
    // query repeats only after the deletion call has returned.
    routeToDelete.value?.let { r ->
        AlertDialog(
            onDismissRequest = { routeToDelete.value = null },
            title = ComposableSingletons.deleteRouteTitle,
            text = { Text(r.displayName) },
            confirmButton = { TextButton({ scope.launch { confirmRouteDeletion(routeToDelete, ctx); reload++ } }, content = ComposableSingletons.deleteLabel) },
            dismissButton = { TextButton({ routeToDelete.value = null }, content = ComposableSingletons.cancelLabel) },
        )
    }
}

@Composable
fun PedaliaRoutesScreen(nav: NavHostController) {
    // 0 selects official routes and 1 community routes; it is saveable, so the chosen tab survives
    // configuration changes.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // The tab index is the produceState key, so switching tabs restarts the load with the other
    // query.
    val list = produceState(emptyList<Route>(), tab) { value = if (tab == 0) FirebaseRepo.officialRoutes() else FirebaseRepo.communityRoutes() }.value
    BackScaffold(nav, ComposableSingletons.pedaliaRoutesTitle, ComposableSingletons.pedaliaRoutesBack) { pad ->
        val content = OfficialRoutesItemContent(list, nav)
        Column(Modifier.padding(pad)) {
            TabRow(tab) {
                Tab(tab == 0, { tab = 0 }, text = ComposableSingletons.officialTab)
                Tab(tab == 1, { tab = 1 }, text = ComposableSingletons.communityTab)
            }
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // OfficialRoutesItemNoContentType returns null, so every row shares the default
                // content type.
                items(list.size, key = OfficialRoutesItemKey({ it.id }, list), contentType = OfficialRoutesItemContentType(OfficialRoutesItemNoContentType, list)) { content(this, it) }
            }
        }
    }
}

/**
 * The whole card opens the route; the edit and delete icons are added only when their callbacks
 * are passed.
 */
@Composable
fun RouteListItem(route: Route, onOpen: () -> Unit, onEdit: (() -> Unit)? = null, onDelete: (() -> Unit)? = null) =
    Card(onOpen, Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(route.displayName, style = MaterialTheme.typography.titleMedium)
                Text(kmText(route.distanceKm))
            }
            onEdit?.let { IconButton(it, content = ComposableSingletons.editIcon) }
            onDelete?.let { IconButton(it, content = ComposableSingletons.deleteIcon) }
        }
    }

@Composable
fun RouteDetailScreen(routeId: String) {
    val ctx = LocalContext.current
    // Nothing is shown until the route loads, and nothing at all if FirebaseRepo.route finds no
    // document.
    val route = produceState<Route?>(null, routeId) { value = FirebaseRepo.route(routeId) }.value ?: return
    // The GPX is parsed once per loaded route, not on each recomposition.
    val track = remember(route) { route.track() }
    var following by remember { mutableStateOf(false) }
    // Holds (instruction, metres to it, on route); an empty instruction hides the guidance line,
    // and this triple is also the reset value.
    val navUpdate = remember { mutableStateOf(Triple("", 0.0, true)) }
    // The permission result sets following directly: granting starts guidance, denying leaves it
    // off.
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { following = it }
    // The effect restarts whenever following changes; turning it off or leaving the screen cancels
    // the collection, and the finally block then shuts down TTS and clears the guidance.
    LaunchedEffect(following) {
        if (!following) return@LaunchedEffect
        val tts = TtsCoach(ctx)
        try {
            // Every location fix goes to a collector holding a navigation engine built from this
            // route's track, the TTS coach and the shared update state.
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
        // Metres are truncated: 123.7 is shown as "Tra 123 m: …", with " · fuori traccia" appended
        // when the position is off the track.
        if (instruction.isNotEmpty()) Text("Tra ${meters.toInt()} m: $instruction" + if (onRoute) "" else " · fuori traccia")
        if (following) Button({ following = false }, content = ComposableSingletons.stopFollowingLabel)
        else if (track.isNotEmpty()) Button({
            if (hasLocationPermission(ctx)) following = true else ask.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }, content = ComposableSingletons.followLabel)
    }
}

@Composable
fun EditRouteScreen(nav: NavHostController, routeId: String) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null until the lookup returns a route; Save is disabled until then, because loading
    // overwrites the fields and saveEditedRoute needs it.
    val route = remember { mutableStateOf<Route?>(null) }
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val difficulty = remember { mutableStateOf("") }
    LaunchedEffect(routeId) {
        // If no route is found, the fields stay empty and Save stays disabled.
        FirebaseRepo.route(routeId)?.let {
            title.value = it.displayName; description.value = it.description; difficulty.value = it.difficulty; route.value = it
        }
    }
    BackScaffold(nav, ComposableSingletons.editRouteTitle, ComposableSingletons.editRouteBack) { pad ->
        TextFieldsForm(
            Modifier.padding(pad),
            listOf(title to ComposableSingletons.titleLabel, description to ComposableSingletons.descriptionLabel, difficulty to ComposableSingletons.difficultyLabel),
        ) {
            Button({ scope.launch { saveEditedRoute(route, title, description, difficulty, ctx, nav) } }, enabled = route.value != null,
                content = ComposableSingletons.saveChangesLabel)
        }
    }
}

/** (value, label) per kind of signal. */
private val signalCategories = listOf(
    "criticità" to listOf("buca" to "Buca o dissesto", "incrocio" to "Incrocio pericoloso", "sosta" to "Auto in sosta sulla ciclabile", "segnaletica" to "Segnaletica assente"),
    "buone pratiche" to listOf("ciclabile" to "Ciclabile sicura", "rastrelliera" to "Rastrelliera", "zona30" to "Zona 30", "fontanella" to "Fontanella"),
)

/**
 * Two fixed columns with height capped at 160 dp; items beyond that cap scroll inside the grid.
 */
@Composable
private fun SignalGrid(kind: String, list: List<Pair<String, String>>, onSelected: (String, String, String) -> Unit) {
    val item = SignalCategoryItem(list, onSelected, kind)
    // Each cell is keyed by the first element of its pair, such as "buca", so the values within
    // one category must be distinct.
    val key = SignalCategoryKey({ (it as Pair<*, *>).first }, list)
    LazyVerticalGrid(GridCells.Fixed(2), Modifier.heightIn(max = 160.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Every cell spans one column, and the content type comes from a function that returns
        // null for every item.
        items(
            list.size,
            key = { key(it)!! },
            span = SignalCategorySpan({ _, _ -> GridItemSpan(1) }, list),
            contentType = SignalCategoryContentType(SignalCategoryNoContentType(), list),
        ) { with(item) { invoke(it) } }
    }
}

@Composable
fun RecordScreen() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Collecting TrackRecorder's state recomposes this screen on every recorder update.
    val rec = TrackRecorder.state.collectAsState()
    val s = rec.value
    // Starts from the current permission; after a request it is checked again with
    // hasLocationPermission rather than read from the result map.
    var granted by remember { mutableStateOf(hasLocationPermission(ctx)) }
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted = hasLocationPermission(ctx) }
    var stopped by remember { mutableStateOf(false) }
    var signalling by remember { mutableStateOf(false) }
    // Stopping also closes the signal panel and raises the save/discard dialog.
    val stop = { TrackRecorder.stop(); signalling = false; stopped = true }
    DisposableEffect(Unit) { RecordRouteOnDispose() }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // distanceMeters is divided into kilometres: 2500 m is shown as "2,50 km".
        Text("${kmText(s.distanceMeters / 1000)} · ${s.points.size} punti", style = MaterialTheme.typography.headlineSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Order matters: no permission shows only the request button; not recording shows
            // Start; paused shows Resume and Stop; otherwise the recording controls show.
            when {
                !granted -> Button({ ask.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) },
                    content = ComposableSingletons.grantPermissionsLabel)
                !s.recording -> Button({ TrackRecorder.start(ctx) }, content = ComposableSingletons.startLabel)
                s.paused -> {
                    Button({ TrackRecorder.resume(ctx) }, content = ComposableSingletons.resumeLabel)
                    Button(stop, content = ComposableSingletons.pausedStopLabel)
                }
                else -> {
                    Button(TrackRecorder::pause, content = ComposableSingletons.pauseLabel)
                    // Before the first fix there is no position to mark a signal at.
                    if (s.points.isEmpty()) Button(stop, content = ComposableSingletons.noFixStopLabel)
                    else {
                        Button(stop, content = ComposableSingletons.stopLabel)
                        // Toggles the panel of signal categories shown under the controls.
                        IconButton({ signalling = !signalling }, content = ComposableSingletons.signalIcon)
                    }
                }
            }
        }
        if (s.signals.isNotEmpty()) Text("Segnalazioni: ${s.signals.size}")
        // Each category is shown as its title followed by its own grid.
        if (signalling) signalCategories.forEach { (kind, list) ->
            Text(kind, style = MaterialTheme.typography.titleSmall)
            // Picking a value hands category, value and label to TrackRecorder and closes the
            // panel, so each signal needs a new tap on the icon.
            SignalGrid(kind, list) { k, v, l -> TrackRecorder.addSignal(k, v, l); signalling = false }
        }
    }
    // An empty onDismissRequest means Back or a tap outside cannot close the dialog; only Save or
    // Discard clears stopped, and Discard resets the recorder.
    if (stopped) AlertDialog(
        onDismissRequest = {},
        title = ComposableSingletons.recordingStoppedTitle,
        confirmButton = { TextButton({ stopped = false; scope.launch { saveRecordedRoute(ctx, rec) } }, content = ComposableSingletons.saveRecordingLabel) },
        dismissButton = { TextButton({ stopped = false; TrackRecorder.reset() }, content = ComposableSingletons.discardLabel) },
    )
}

/** The member's card; "Esci" signs out through the outer [nav], the rest opens in [inner]. */
@Composable
fun ProfileScreen(nav: NavHostController, inner: NavHostController) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Loaded once when the screen enters composition; a "loading" item shows until it arrives.
    val profile = produceState<UserProfile?>(null) { value = FirebaseRepo.profile() }.value
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item(content = ComposableSingletons.profileTitle)
        if (profile == null) item(content = ComposableSingletons.loadingItem)
        else item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Tessera socio Pedalia", style = MaterialTheme.typography.titleMedium)
                    // The email comes from the Firebase Auth user, not from the stored profile,
                    // and is empty when no user is signed in.
                    Text(FirebaseRepo.currentUser()?.email.orEmpty())
                    Text("Città: ${profile.city}")
                    Text("Indirizzo: ${profile.address}")
                    Text("CAP: ${profile.cap}")
                }
            }
        }
        item { Button({ inner.navigate("edit_profile") }, Modifier.fillMaxWidth(), content = ComposableSingletons.editProfileLabel) }
        item {
            // Sign-out clears auth, then the session flag, then moves the outer controller to
            // "welcome" while popping "main", so Back cannot return to the signed-in screens.
            OutlinedButton({
                scope.launch {
                    FirebaseRepo.signOut()
                    SessionStore.setLoggedIn(ctx, false)
                    nav.navigate("welcome") { popUpTo("main") { inclusive = true } }
                }
            }, Modifier.fillMaxWidth(), content = ComposableSingletons.signOutLabel)
        }
        item {
            ListItem(ComposableSingletons.infoTitle, trailingContent = {
                TextButton({ inner.navigate("info") }, content = ComposableSingletons.infoOpenLabel)
            })
        }
        item(content = ComposableSingletons.copyrightFooter)
    }
}

@Composable
fun EditProfileScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val city = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val cap = remember { mutableStateOf("") }
    // FirebaseRepo.profile returns an empty profile when none is stored, so for a new member the
    // fields start blank.
    LaunchedEffect(Unit) { FirebaseRepo.profile().let { city.value = it.city; address.value = it.address; cap.value = it.cap } }
    BackScaffold(nav, ComposableSingletons.editProfileTitle, ComposableSingletons.editProfileBack) { pad ->
        TextFieldsForm(
            Modifier.padding(pad),
            listOf(city to ComposableSingletons.cityLabel, address to ComposableSingletons.addressLabel, cap to ComposableSingletons.capLabel),
        ) {
            // The screen is popped only after saveProfile has returned.
            Button({ scope.launch { FirebaseRepo.saveProfile(UserProfile(city.value, address.value, cap.value)); nav.popBackStack() } },
                content = ComposableSingletons.saveProfileLabel)
        }
    }
}

@Composable
fun InfoScreen(nav: NavHostController) = BackScaffold(nav, ComposableSingletons.infoTitle, ComposableSingletons.infoBack) { pad ->
    Column(Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The four text sections are drawn in this fixed order inside a single vertical scroll.
        listOf(
            ComposableSingletons.aboutText, ComposableSingletons.privacyText,
            ComposableSingletons.rightsText, ComposableSingletons.disclaimerText,
        ).forEach { it() }
    }
}
