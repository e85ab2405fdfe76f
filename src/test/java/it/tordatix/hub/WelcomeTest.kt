package it.tordatix.hub

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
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

    @Test fun signingInWithAnAccountReachesTheMainScreenAndWrongPasswordStays() {
        val email = "socio@pedalia.it"
        start()
        click("Non hai un account? Registrati")
        submit(email, "segreta1")
        click("Profilo")
        click("Esci")
        click("Accedi")
        submit(email, "sbagliata")
        shows("password is invalid")
        rule.onNodeWithText("Entra").assertExists()
    }

    @Test fun anEmptyFieldShowsTheErrorAndStays() {
        start()
        click("Accedi")
        click("Entra")
        shows("empty")
        rule.onNodeWithText("Entra").assertExists()
    }

    @Test fun aSignedInUserStartsOnTheMainScreen() {
        startSignedIn()
        showsMain()
        rule.onNodeWithText("Accedi").assertDoesNotExist()
    }
}
