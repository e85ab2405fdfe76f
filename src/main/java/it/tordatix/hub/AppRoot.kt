package it.tordatix.hub

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The welcome / main switch, under the theme root that MainActivity sets. */
@Composable
fun AppRoot() {
    val applicationContext = LocalContext.current.applicationContext
                val nav = rememberNavController()

                // The initial value is read synchronously so the start destination is known on the
                // first frame; otherwise a logged-in user would see the welcome screen first.
                val isLogged by SessionStore.loggedInFlow(applicationContext)
                    .collectAsState(initial = runBlocking { SessionStore.loggedInFlow(applicationContext).first() })

                NavHost(nav, startDestination = if (isLogged) "main" else "welcome") {
                    composable("welcome") {
                        WelcomeScreen(
                            onDone = {
                                nav.navigate("main") { popUpTo("welcome") { inclusive = true } }
                            }
                        )
                    }
                    composable("main") { MainHost(nav) }
                }
}

private val tabs = listOf(
    BottomTab("home", "Home", Icons.Default.Home),
    BottomTab("routes", "Percorsi", Icons.Default.Map),
    BottomTab("record", "Registra", Icons.Default.FiberManualRecord),
    BottomTab("profile", "Profilo", Icons.Default.Person),
)

/** The signed-in sections behind the bottom bar; [nav] is the outer controller (sign-out leaves through it). */
@Composable
fun MainHost(nav: NavHostController) {
    val inner = rememberNavController()
    val current = inner.currentBackStackEntryAsState().value?.destination?.route
    Scaffold(bottomBar = {
        NavigationBar {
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
            composable("routeDetail/{id}", content = ComposableSingletons.lambda296245574)
            composable("edit_route/{id}") { EditRouteScreen(inner, it.arguments?.getString("id").orEmpty()) }
            composable("record") { RecordScreen() }
            composable("profile") { ProfileScreen(nav, inner) }
            composable("edit_profile") { EditProfileScreen(inner) }
            composable("info") { InfoScreen(inner) }
        }
    }
}

/** A sub-screen with a top bar whose back icon pops [nav]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackScaffold(nav: NavHostController, title: @Composable () -> Unit, back: @Composable () -> Unit, content: @Composable (PaddingValues) -> Unit) =
    Scaffold(topBar = { TopAppBar(title, navigationIcon = { IconButton({ nav.popBackStack() }, content = back) }) }, content = content)

/** Labelled text fields over their states, then [actions]. */
@Composable
fun TextFieldsForm(modifier: Modifier, fields: List<Pair<MutableState<String>, @Composable () -> Unit>>, actions: @Composable () -> Unit) =
    Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        fields.forEach { (field, label) -> OutlinedTextField(field.value, { field.value = it }, Modifier.fillMaxWidth(), label = label) }
        actions()
    }
