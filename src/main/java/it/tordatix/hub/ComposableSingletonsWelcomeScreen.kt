/*
 * Holds two fixed composable lambdas that draw button labels in a row, kept as shared values; the
 * register label uses the theme's onPrimary colour.
 */
package it.tordatix.hub

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsWelcomeScreenKt {
    internal val signInLabel: @Composable RowScope.() -> Unit = {
        Text("Accedi")
    }

    internal val registerLabel: @Composable RowScope.() -> Unit = {
        Text("Non hai un account? Registrati", color = MaterialTheme.colorScheme.onPrimary)
    }
}
