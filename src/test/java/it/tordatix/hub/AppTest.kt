package it.tordatix.hub

import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.tracking.TrackRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Starts MainActivity as Android does, over an empty store and a signed-out session. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule(effectContext = Dispatchers.Main) // effects resume on Main, as on a device
    val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun signedOut() = runBlocking {
        FirebaseFirestore.getInstance().clearPersistence()
        FirebaseRepo.signOut()
        SessionStore.setLoggedIn(app, false)
        TrackRecorder.reset()
    }

    fun start(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Registers a new account through the repository, then starts on the main screen. */
    fun startSignedIn(): String {
        runBlocking { FirebaseRepo.register("${UUID.randomUUID()}@pedalia.it", "segreta1"); SessionStore.setLoggedIn(app, true) }
        start()
        return FirebaseRepo.currentUser()!!.uid
    }

    fun click(text: String) { shows(text); rule.onNodeWithText(text).performClick(); rule.waitForIdle() }

    /** Waits for [text] on screen: some steps finish on DataStore's or the store's own thread. */
    fun shows(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun moveTo(lat: Double, lng: Double) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
        rule.waitForIdle()
    }
}
