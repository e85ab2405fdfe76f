/*
 * Draws one grid cell from a list of value-label pairs as a clickable card with the label centred.
 * A click passes the kind, value and label to onSelected.
 */
package it.tordatix.hub

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class SignalCategoryItem(
    val items: List<Pair<String, String>>,
    val onSelected: (String, String, String) -> Unit,
    val kind: String,
) {
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // The index must lie within items; each pair holds the value to report and the label to
        // show.
        val (value, label) = items[index]
        // The lambda is remembered with all four inputs as keys, so the same click handler
        // survives recompositions until one of them changes; a new kind, for example, yields a new
        // handler.
        val onClick = remember(onSelected, kind, value, label) {
            { onSelected(kind, value, label) }
        }

        Card(
            onClick = onClick,
            colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surfaceVariant)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
