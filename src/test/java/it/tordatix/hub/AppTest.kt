/*
 * Robolectric UI tests for MainActivity. Before every test, AppTest clears the shared Firestore
 * data, signs out, marks the session logged out and resets TrackRecorder. It also gives helpers
 * that launch the activity, wait for or click text, and feed GPS fixes through the shadow
 * LocationManager; each subclass covers one area of the app on top of it. Tests seed data through
 * FirebaseRepo or Firestore, drive the screen by text and content descriptions, and read stored
 * results back through FirebaseRepo.
 */
package it.tordatix.hub

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import it.tordatix.hub.data.BoardMessage
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route
import it.tordatix.hub.gpx.GpxParser
import it.tordatix.hub.navigation.TrackNavigationEngine
import it.tordatix.hub.tracking.TrackRecorder
import java.io.File
import java.time.Duration
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** Effects resume on Main, as on a device. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
abstract class AppTest {
    /**
     * An empty rule launches nothing, so start opens MainActivity through ActivityScenario and the
     * rule then finds its content.
     */
    @get:Rule val rule = createEmptyComposeRule(effectContext = Dispatchers.Main)
    val app: Application = ApplicationProvider.getApplicationContext()
    lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * TrackRecorder, FirebaseRepo's sign-in and the Firestore instance are shared objects, so
     * without this reset one test's data or session would carry into the next.
     */
    @Before fun signedOut() = runBlocking {
        FirebaseFirestore.getInstance().clearPersistence()
        FirebaseRepo.signOut()
        SessionStore.setLoggedIn(app, false)
        TrackRecorder.reset()
    }

    fun start() {
        // Closes the activity of an earlier start in the same test, so relaunching, for example
        // after sign-out, leaves only one running.
        if (::scenario.isInitialized) scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun startSignedIn(): String {
        // A random address gives each call a new account, and currentUser()!! below needs register
        // to leave that user signed in.
        runBlocking { FirebaseRepo.register("${UUID.randomUUID()}@pedalia.it", "segreta1"); SessionStore.setLoggedIn(app, true) }
        start()
        return FirebaseRepo.currentUser()!!.uid
    }

    /**
     * Waits up to 5000 ms for any node containing the text and throws on timeout; several matching
     * nodes are accepted here.
     */
    fun shows(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Checks once without waiting, so it only proves absence after an earlier wait or idle.
     */
    fun gone(text: String) = rule.onNodeWithText(text, substring = true).assertDoesNotExist()

    /**
     * The wait accepts substrings, but the click uses an exact match and needs exactly one such
     * node.
     */
    fun click(text: String) { shows(text); rule.onNodeWithText(text).performClick(); rule.waitForIdle() }

    /** 2 s after the last fix: updates come at most once a second. */
    fun moveTo(lat: Double, lng: Double) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // The fix's wall-clock and elapsed-realtime stamps are read after the clock moved, so each
        // fix is newer than the previous one.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = lat; it.longitude = lng; it.time = System.currentTimeMillis(); it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Lets the main-looper listener and the UI it updates settle before the caller checks the
        // screen.
        rule.waitForIdle()
    }
}

class AccountTest : AppTest() {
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

    /**
     * A wrong password must show the sign-in error, matched as a substring. Replacing the field's
     * text with the right password must then sign in.
     */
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

    @Test fun editedProfileShowsOnTheCard() {
        startSignedIn()
        click("Profilo")
        click("Modifica Profilo")
        listOf("Città" to "Torino", "Indirizzo" to "Via Po 1", "CAP" to "10124").forEach { (f, v) -> rule.onNodeWithText(f).performTextInput(v) }
        click("Salva")
        listOf("Città: Torino", "Indirizzo: Via Po 1", "CAP: 10124").forEach { shows(it) }
    }

    /**
     * Apri must open the info page. After Esci, a fresh launch must still show Accedi and no
     * Profilo, so the signed-out session outlasts the activity.
     */
    @Test fun signingOutStaysSignedOutAndApriOpensInfo() {
        startSignedIn()
        click("Profilo")
        click("Apri")
        shows("Le tracce che crei restano tue.")
        rule.onNodeWithContentDescription("Indietro").performClick()
        click("Esci")
        shows("Accedi")
        start()
        shows("Accedi")
        gone("Profilo")
    }
}

class BoardTest : AppTest() {
    /**
     * The day number becomes a date that many days after the epoch (day 3 is 259 200 000 ms), so a
     * higher day is a newer message.
     */
    private fun post(title: String, text: String, day: Long) =
        FirebaseFirestore.getInstance().collection("messages").add(BoardMessage("", title, text, "Direttivo", Date(day * 86_400_000)))

    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * Home must show only the three newest messages, newest first, so Vecchio (day 1) is missing
     * and Assemblea sits above Gita. The 250-character text is cut to 180 characters plus an
     * ellipsis until Apri shows it whole. Searching LAGO finds Gita by its text despite the
     * different case.
     */
    @Test fun homeShowsTheNewestThreeAndAllMessagesFilters() {
        post("Vecchio", "Archivio", 1); post("Gita", "Domenica al lago", 2); post("Assemblea", "Sabato in sede", 3); post("Officina", "a".repeat(250), 4)
        startSignedIn()
        shows("a".repeat(180) + "…")
        gone("Vecchio")
        assertTrue(top("Assemblea") < top("Gita"))
        click("Apri")
        shows("a".repeat(250))
        click("Chiudi")
        click("Vedi tutti")
        rule.onNodeWithText("Cerca").performTextInput("LAGO")
        shows("Gita")
        gone("Assemblea")
    }

    @Test fun placeholdersShowWithoutMessages() {
        startSignedIn()
        shows("Nessun messaggio ancora.")
        click("Vedi tutti")
        shows("Nessun messaggio.")
    }
}

class RoutesTest : AppTest() {
    /**
     * Importa GPX starts an activity for a result, and the shadow answers that request with a temp
     * file's URI as if a file had been picked.
     */
    private fun import(gpx: String) {
        click("Importa GPX")
        val file = File.createTempFile("track", ".gpx").apply { writeText(gpx) }
        scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) } }
        rule.waitForIdle()
    }

    /**
     * An empty file must give the error toast. The two-point track, with lon before lat in its
     * second point, spans 0.01 degrees of latitude, about 1113 m, and is listed as 1,11 km.
     */
    @Test fun importedGpxIsListedAndAnEmptyOneRefused() {
        startSignedIn()
        click("Percorsi")
        import("")
        assertEquals("Errore GPX: File GPX vuoto o non leggibile", ShadowToast.getTextOfLatestToast())
        import("""<gpx><trk><name>Giro del lago</name><trkseg><trkpt lat="45.0" lon="9.0"/><trkpt lon="9.0" lat="45.01"></trkpt></trkseg></trk></gpx>""")
        click("I miei percorsi")
        shows("Giro del lago")
        shows("1,11 km")
    }

    @Test fun editingRetitlesAndDeletingRemovesARoute() {
        val uid = startSignedIn()
        runBlocking { FirebaseRepo.saveRoute(Route(name = "Percorso del 01/05", ownerId = uid)) }
        click("Percorsi")
        click("I miei percorsi")
        rule.onNodeWithContentDescription("Modifica").performClick()
        // hasSetTextAction picks the editable field rather than other nodes showing the same
        // title.
        rule.onNode(hasText("Percorso del 01/05") and hasSetTextAction()).performTextReplacement("Anello dei colli")
        click("Salva modifiche")
        shows("Anello dei colli")
        rule.onNodeWithContentDescription("Elimina").performClick()
        click("Elimina")
        gone("Anello dei colli")
    }

    @Test fun officialAndCommunityRoutesHaveTheirOwnTabs() {
        runBlocking { listOf(Route(name = "Via Francigena", isOfficial = true, isPublic = true), Route(name = "Giro dei soci", isPublic = true)).forEach { FirebaseRepo.saveRoute(it) } }
        startSignedIn()
        click("Percorsi")
        click("Percorsi da Pedalia")
        shows("Via Francigena")
        gone("Giro dei soci")
        click("Community")
        shows("Giro dei soci")
        gone("Via Francigena")
    }

    @Test fun gpxParserMeasuresAndReadsBackWhatItWrites() {
        // Without a name element the parsed name is null. A name containing & must then round-trip
        // through createGpx and parse, along with the points.
        val parsed = GpxParser.parse("""<gpx><trkpt lat="45" lon="9"/><trkpt lat="45.01" lon="9"/><trkpt lat="45.01" lon="9.01"/></gpx>""")
        assertNull(parsed.name)
        val back = GpxParser.parse(GpxParser.createGpx(parsed.points, "Lago & colli"))
        assertEquals("Lago & colli", back.name)
        assertEquals(parsed.points, back.points)
    }
}

class RideTest : AppTest() {
    /** North 200 m, then a right turn and east 200 m. */
    private val track = listOf(LatLng(45.0, 9.0), LatLng(45.0018, 9.0), LatLng(45.0018, 9.00254))

    @Before fun grant() = shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)

    private fun record(): String {
        val uid = startSignedIn()
        click("Registra")
        click("Avvia")
        moveTo(45.0, 9.0)
        return uid
    }

    /**
     * The fix at 46, 9 arrives while paused and is dropped. The expected 0.2726 km is two legs of
     * about 136.3 m each (0.001 degrees north is 111.3 m; 0.001 degrees east at latitude 45 is
     * 78.7 m), the second running from the pre-pause point to 45.002, 9. The signal must be stored
     * under the saved route's id.
     */
    @Test fun aRecordingWithASignalIsSavedAndListedAndPauseSkipsFixes() {
        record()
        moveTo(45.001, 9.001)
        click("Pausa")
        moveTo(46.0, 9.0)
        click("Riprendi")
        moveTo(45.002, 9.0)
        rule.onNodeWithContentDescription("Segnala").performClick()
        click("Rastrelliera")
        click("Stop")
        click("Salva")
        val route = runBlocking { FirebaseRepo.myRoutes() }.single()
        assertEquals(0.2726, route.distanceKm, 0.001)
        assertEquals(route.id, runBlocking { FirebaseRepo.signals() }.single().routeId)
        click("Percorsi")
        click("I miei percorsi")
        shows(route.name)
    }

    @Test fun scartaStoresNothing() {
        record()
        click("Stop")
        click("Scarta")
        assertTrue(runBlocking { FirebaseRepo.myRoutes() }.isEmpty())
    }

    @Test fun followingSpeaksTheTurnOnceAndWarnsOffRoute() {
        val uid = startSignedIn()
        runBlocking { FirebaseRepo.saveRoute(Route(name = "Anello", ownerId = uid, gpxContent = GpxParser.createGpx(track, "Anello"))) }
        click("Percorsi")
        click("I miei percorsi")
        click("Anello")
        click("Segui")
        // At 45.00135 the turn, at 200.4 m along the track, is about 50 m ahead and inside the 80
        // m announce range, so it is expected to be spoken. At 45.0015, 33 m ahead, it must not be
        // spoken again.
        listOf(45.0, 45.00135, 45.0015).forEach { moveTo(it, 9.0) }
        shows("Tra 33 m: gira a destra")
        val spoken = { shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList }
        assertEquals(listOf("Tra 50 metri, gira a destra"), spoken())
        // About 913 m north of the track's corner, far beyond the 30 m off-route limit.
        moveTo(45.01, 9.0)
        assertTrue(spoken().last().startsWith("Sei fuori traccia di circa 9"))
        click("Esci")
        gone("gira a destra")
    }

    @Test fun engineTurnsLeftArrivesAndPacesOffRouteWarnings() {
        // The third point lies west of the second: bearing 0 then 270 gives (270 + 540) % 360 -
        // 180 = -90, a left turn.
        val left = TrackNavigationEngine(track.take(2) + LatLng(45.0018, 8.99746))
        assertEquals("gira a sinistra", left.update(LatLng(45.001, 9.0)).nextInstruction)
        // This fix is past the turn vertex on the west leg, so only arrival is left ahead.
        assertEquals("arrivo", left.update(LatLng(45.0018, 8.999)).nextInstruction)
        val off = left.update(LatLng(45.01, 9.0))
        assertFalse(off.onRoute)
        assertTrue(left.shouldSpeakOffRoute(0, off))
        // 19 000 ms after the first warning falls inside the 20 000 ms gap; at 20 000 ms a warning
        // is allowed again.
        assertFalse(left.shouldSpeakOffRoute(19_000, off))
        assertTrue(left.shouldSpeakOffRoute(20_000, off))
    }
}
