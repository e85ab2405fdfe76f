package it.tordatix.hub

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import it.tordatix.hub.data.FirebaseRepo
import kotlinx.coroutines.launch

/** Sign in ("Accedi") or register, then [onDone]; failures show on the screen, which stays. */
@Composable
fun WelcomeScreen(onDone: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var register by rememberSaveable { mutableStateOf<Boolean?>(null) }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    BackHandler(register != null) { register = null; error = null }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Pedalia Hub", style = MaterialTheme.typography.headlineLarge)
        val mode = register
        if (mode == null) {
            OutlinedButton({ register = false }, Modifier.fillMaxWidth(), content = ComposableSingletonsWelcomeScreenKt.lambda1928887525)
            Button({ register = true }, Modifier.fillMaxWidth(), content = ComposableSingletonsWelcomeScreenKt.lambda269001522)
            return@Column
        }
        if (!mode) Row(content = ComposableSingletons.lambdaNeg1442168569)
        OutlinedTextField(email, { email = it.trim() }, Modifier.fillMaxWidth(), label = ComposableSingletons.lambdaNeg392498396, singleLine = true)
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(), label = ComposableSingletons.lambda875270875,
            singleLine = true, visualTransformation = PasswordVisualTransformation(),
        )
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button({
            scope.launch {
                runCatching {
                    if (mode) FirebaseRepo.register(email, password) else FirebaseRepo.signIn(email, password)
                    SessionStore.setLoggedIn(ctx, true)
                }.onSuccess { onDone() }.onFailure { error = it.message }
            }
        }, Modifier.fillMaxWidth(), content = ComposableSingletons.lambdaNeg1190821894)
    }
}
