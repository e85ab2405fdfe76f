/*
 * Renders one board message as a tappable card in a lazy list, with its title, a short
 * one-paragraph preview of the body and an author and date line. Tapping the card stores the
 * message in the shared selected state, where the caller can read it.
 */
package it.tordatix.hub

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import it.tordatix.hub.data.BoardMessage
import java.text.SimpleDateFormat

@Composable
fun LazyItemScope.HomeMessageItem(
    index: Int,
    items: List<BoardMessage>,
    selected: MutableState<BoardMessage?>,
    formatter: SimpleDateFormat
) {
    val message = items[index]
    // Runs of whitespace, newlines included, collapse to single spaces so the preview reads as one
    // paragraph, e.g. "a\n\n  b" becomes "a b".
    val body = boardMessageText(message).replace("\\s+".toRegex(), " ").trim()
    // A 200-character body becomes its first 180 characters plus an ellipsis, and maxLines below
    // can still cut it shorter on screen.
    val shortBody = if (body.length > 180) body.take(180) + "…" else body
    Card(Modifier.fillMaxWidth().clickable { selected.value = message }) {
        Column(Modifier.padding(16.dp)) {
            Text(message.title, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(6.dp))
            Text(shortBody, overflow = TextOverflow.Ellipsis, maxLines = 4)
            Spacer(Modifier.height(8.dp))
            // A message with no creation date shows an empty date after "il".
            val formattedDate = message.createdAt?.let { formatter.format(it) }.orEmpty()
            Text("Pubblicato da ${message.authorName} il $formattedDate", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        }
    }
}
