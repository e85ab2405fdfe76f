/*
 * Wraps content in MaterialTheme with its default colours, typography and shapes.
 */
package it.tordatix.hub.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun TordaTixHubTheme(content: @Composable () -> Unit) = MaterialTheme(content = content)
