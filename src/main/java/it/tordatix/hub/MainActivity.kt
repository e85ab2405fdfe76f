/*
 * Starts the app: holds the splash screen for two seconds, sets up MapLibre, asks for notification
 * permission on Android 13 and later, then shows a Compose content lambda.
 */
package it.tordatix.hub

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import org.maplibre.android.MapLibre

class MainActivity : ComponentActivity() {
    /**
     * Registered as a field so it exists before the activity starts; the empty callback ignores
     * the answer.
     */
    private val requestNotifPerm = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}
    private fun ensureNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            requestNotifPerm.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        val splash = installSplashScreen()
        val start = System.currentTimeMillis()
        // Checked before each frame; 1999 ms after start the splash stays, and from 2000 ms it
        // goes.
        splash.setKeepOnScreenCondition { System.currentTimeMillis() - start < 2000 }
        MapLibre.getInstance(this)
        ensureNotificationPermission()
        super.onCreate(savedInstanceState)
        setContent(content = ComposableSingletons.themedApp)
    }
}
