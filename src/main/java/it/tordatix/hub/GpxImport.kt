/*
 * Reads a GPX document from a content Uri, parses it and saves it as a private route owned by the
 * given user. It then confirms with a toast. Any exception, including an empty read, is logged and
 * shown as a toast, not thrown to the caller.
 */
package it.tordatix.hub

import android.net.Uri
import android.widget.Toast
import it.tordatix.hub.data.FirebaseRepo
import it.tordatix.hub.data.Route
import it.tordatix.hub.gpx.GpxParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun importGpx(ctx: android.content.Context, uri: Uri, uid: String) {
    try {
        val text = ctx.contentResolver.openInputStream(uri)?.bufferedReader().use { it?.readText() }
        // A missing stream or blank text both end here, so the parser never receives empty input.
        if (text.isNullOrBlank()) throw IllegalStateException("File GPX vuoto o non leggibile")
        val parsed = GpxParser.parse(text)
        val r = Route(
            name = parsed.name ?: "GPX import ${SimpleDateFormat("dd/MM", Locale.ITALY).format(Date())}",
            distanceKm = parsed.distanceMeters / 1000.0,
            type = "recorded",
            createdAt = Date(),
            uid = uid,
            ownerId = uid,
            roadType = "imported",
            isPublic = false,
            gpxContent = text
        )
        FirebaseRepo.saveRoute(r)
        Toast.makeText(ctx, "GPX importato!", Toast.LENGTH_SHORT).show()
    } catch (t: Throwable) {
        android.util.Log.e("RoutesScreen", "GPX import failed", t)
        Toast.makeText(ctx, "Errore GPX: ${t.message}", Toast.LENGTH_LONG).show()
    }
}
