package it.tordatix.hub

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import it.tordatix.hub.data.FirebaseRepo
import kotlinx.coroutines.runBlocking
import org.junit.Test

class WelcomeTest : AppTest() {
    private fun submit(email: String, password: String) {
        rule.onNodeWithText("Email").performTextInput(email)
        rule.onNodeWithText("Password").performTextInput(password)
        click("Entra")
    }

    private fun showsMain() = listOf("Home", "Percorsi", "Registra", "Profilo").forEach { shows(it) }

    @Test fun registeringReachesTheMainScreen() {
        start()
        click("Non hai un account? Registrati")
        submit("nuovo@pedalia.it", "segreta1")
        showsMain()
    }

    @Test fun signingInNeedsTheRightPassword() {
        runBlocking { FirebaseRepo.register("socio@pedalia.it", "segreta1") }
        FirebaseRepo.signOut()
        start()
        click("Accedi")
        submit("socio@pedalia.it", "sbagliata")
        shows("password is invalid")
        rule.onNodeWithText("Password").performTextReplacement("segreta1")
        click("Entra")
        showsMain()
    }

    @Test fun aSignedInUserStartsOnTheMainScreen() {
        startSignedIn()
        showsMain()
        gone("Accedi")
    }
}
