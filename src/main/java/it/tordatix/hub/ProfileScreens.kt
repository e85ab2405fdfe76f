package it.tordatix.hub

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.UserProfile
import kotlinx.coroutines.launch

/** The member's card; "Esci" signs out through the outer [nav], the rest opens in [inner]. */
@Composable
fun ProfileScreen(nav: NavHostController, inner: NavHostController) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val profile = produceState<UserProfile?>(null) { value = FirebaseRepo.profile() }.value
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item(content = ComposableSingletons.lambdaNeg1387760459)
        if (profile == null) item(content = ComposableSingletons.lambda218647953)
        else item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Tessera socio Pedalia", style = MaterialTheme.typography.titleMedium)
                    Text(FirebaseRepo.currentUser()?.email.orEmpty())
                    Text("Città: ${profile.city}")
                    Text("Indirizzo: ${profile.address}")
                    Text("CAP: ${profile.cap}")
                }
            }
        }
        item { Button({ inner.navigate("edit_profile") }, Modifier.fillMaxWidth(), content = ComposableSingletons.lambda526417037) }
        item {
            OutlinedButton({
                scope.launch {
                    FirebaseRepo.signOut()
                    SessionStore.setLoggedIn(ctx, false)
                    nav.navigate("welcome") { popUpTo("main") { inclusive = true } }
                }
            }, Modifier.fillMaxWidth(), content = ComposableSingletons.lambdaNeg1810263382)
        }
        item {
            ListItem(ComposableSingletons.lambdaNeg1195248927, trailingContent = {
                TextButton({ inner.navigate("info") }, content = ComposableSingletons.lambdaNeg315924666)
            })
        }
        item(content = ComposableSingletons.lambda874124347)
    }
}

@Composable
fun EditProfileScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val city = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val cap = remember { mutableStateOf("") }
    LaunchedEffect(Unit) { FirebaseRepo.profile().let { city.value = it.city; address.value = it.address; cap.value = it.cap } }
    BackScaffold(nav, ComposableSingletons.lambdaNeg1527799247, ComposableSingletons.lambdaNeg25698927) { pad ->
        TextFieldsForm(
            Modifier.padding(pad),
            listOf(city to ComposableSingletons.lambdaNeg1754459892, address to ComposableSingletons.lambdaNeg565287691, cap to ComposableSingletons.lambdaNeg1602298092),
        ) {
            Button({ scope.launch { FirebaseRepo.saveProfile(UserProfile(city.value, address.value, cap.value)); nav.popBackStack() } },
                content = ComposableSingletons.lambdaNeg1543300490)
        }
    }
}

@Composable
fun InfoScreen(nav: NavHostController) = BackScaffold(nav, ComposableSingletons.lambdaNeg1195248927, ComposableSingletons.lambda991663681) { pad ->
    Column(Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        listOf(
            ComposableSingletons.lambdaNeg883029954, ComposableSingletons.lambda1443291495,
            ComposableSingletons.lambda406174918, ComposableSingletons.lambdaNeg630941659,
        ).forEach { it() }
    }
}
