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
import org.robolectric.annotation.Config
import java.util.UUID

/** Starts MainActivity as Android does, over an empty store, signed out; effects resume on Main as on a device. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule(effectContext = Dispatchers.Main)
    val app: Application = ApplicationProvider.getApplicationContext()
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun signedOut() = runBlocking {
        FirebaseFirestore.getInstance().clearPersistence()
        FirebaseRepo.signOut()
        SessionStore.setLoggedIn(app, false)
        TrackRecorder.reset()
    }

    fun start() {
        if (::scenario.isInitialized) scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun startSignedIn(): String {
        runBlocking { FirebaseRepo.register("${UUID.randomUUID()}@pedalia.it", "segreta1"); SessionStore.setLoggedIn(app, true) }
        start()
        return FirebaseRepo.currentUser()!!.uid
    }

    /** Waits for [text]: some steps finish on DataStore's thread. */
    fun shows(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun gone(text: String) = rule.onNodeWithText(text, substring = true).assertDoesNotExist()

    fun click(text: String) { shows(text); rule.onNodeWithText(text).performClick(); rule.waitForIdle() }

    fun moveTo(lat: Double, lng: Double) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also { it.latitude = lat; it.longitude = lng })
        rule.waitForIdle()
    }
}
