/*
 * Queues Italian speech on Android TextToSpeech; the language is set only once the engine reports
 * successful initialisation, and shutdown releases it.
 */
package it.tordatix.hub.navigation

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

class TtsCoach(ctx: Context) {
    private var tts: TextToSpeech? = null

    init { tts = TextToSpeech(ctx.applicationContext) { if (it == TextToSpeech.SUCCESS) tts?.language = Locale.ITALIAN } }

    fun speak(text: String) { tts?.speak(text, TextToSpeech.QUEUE_ADD, null, text) }

    fun shutdown() { tts?.shutdown() }
}
