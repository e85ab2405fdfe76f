/*
 * Reads the trkpt and rtept points and the first name element out of GPX text with regular
 * expressions, and writes points back as a one-segment GPX 1.1 track. The &, < and > escaping in
 * createGpx is undone in parse, with &amp; replaced last, so a written file reads back with the
 * same name and points.
 */
package it.tordatix.hub.gpx

import org.maplibre.android.geometry.LatLng

object GpxParser {
    class Parsed(val name: String?, val points: List<LatLng>, val distanceMeters: Double)

    private val point = Regex("""<(trkpt|rtept)\b([^>]*)>""")
    private val coordinate = Regex("""\b(lat|lon)\s*=\s*["']([^"']+)["']""")

    /** The distance sums the great-circle steps between the points. */
    fun parse(text: String): Parsed {
        val points = point.findAll(text).map { p ->
            val c = coordinate.findAll(p.groupValues[2]).associate { it.groupValues[1] to it.groupValues[2].toDouble() }
            // Attributes may come in either order. A point that lacks lat or lon, or has a
            // non-numeric value, throws instead of being skipped.
            LatLng(c["lat"]!!, c["lon"]!!)
        }.toList()
        require(points.isNotEmpty()) { "nessun punto nella traccia" }
        val name = Regex("""<name>\s*(.*?)\s*</name>""", RegexOption.DOT_MATCHES_ALL).find(text)?.groupValues?.get(1)
            ?.replace("&lt;", "<")?.replace("&gt;", ">")?.replace("&amp;", "&")
        return Parsed(name?.ifBlank { null }, points, points.zipWithNext { a, b -> a.distanceTo(b) }.sum())
    }

    fun createGpx(points: List<LatLng>, name: String) = """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="Pedalia Hub" xmlns="http://www.topografix.com/GPX/1/1">
<trk><name>${name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}</name><trkseg>
${points.joinToString("\n") { """<trkpt lat="${it.latitude}" lon="${it.longitude}"/>""" }}
</trkseg></trk></gpx>
"""
}
