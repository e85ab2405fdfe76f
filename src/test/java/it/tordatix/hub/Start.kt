/*
 * Builds MainActivity under Robolectric with native graphics, then runs the main looper through 3
 * seconds of queued work. It then draws the window's decor view into an ARGB bitmap and writes it
 * as PNG to the path in the system property screen, or to target/screen.png by default.
 */
package it.tordatix.hub

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The start command (`mvn -q test -Dtest=Start`): saves what the screen shows. Not a test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        File(System.getProperty("screen", "target/screen.png")).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
