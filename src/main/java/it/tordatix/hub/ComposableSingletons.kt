/*
 * Holds the app's fixed UI pieces as composable lambdas stored in fields of one singleton object,
 * so each piece is built once and the same instance is passed wherever a slot needs content. The
 * receiver type of each field decides which slot it fits: RowScope pieces suit row slots such as
 * button content, ColumnScope pieces suit column slots such as a Card body, LazyItemScope pieces
 * become lazy list items, and plain pieces fill unscoped slots such as titles, labels and icons.
 * The top-level chain is themedApp, then appSurface, then AppRoot. The other fields are fixed
 * Italian strings or icons and share no mutable state.
 */
package it.tordatix.hub

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import it.tordatix.hub.ui.theme.TordaTixHubTheme

/**
 * Being an object, the fields are initialized once on first access, so every caller gets the same
 * lambda instance; Compose can then treat the parameter as unchanged between recompositions.
 */
internal object ComposableSingletons {
  /**
   * The Surface fills the whole window and, by default, paints the theme's surface color behind
   * AppRoot, so it only shows themed colors when called inside a theme.
   */
  val appSurface: @Composable () -> Unit = { Surface(
        modifier = Modifier.fillMaxSize()
    ) { AppRoot() } }
  /**
   * Draws AppRoot with no Surface and no theme of its own, so colors and typography come from
   * whatever theme the caller provides.
   */
  val bareAppRoot: @Composable () -> Unit = { AppRoot() }
  /**
   * Theme root: wraps appSurface, so AppRoot is drawn inside TordaTixHubTheme and a
   * full-size Surface. Reordering the references makes the theme miss AppRoot or the Surface.
   */
  val themedApp: @Composable () -> Unit = { TordaTixHubTheme(content = appSurface) }

  // Route detail destination: rendered only when the "id" argument is present
  val routeDetailDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = @Composable { back ->
            back.arguments?.getString("id")?.let { routeId ->
                RouteDetailScreen(routeId)
            }
        }

  /**
   * The RowScope receiver means this fits a Row-based slot such as a button's content; it cannot
   * be passed where a plain () -> Unit is expected.
   */
  val loginHeading: @Composable RowScope.() -> Unit = @Composable { Text("Login") }

  /**
   * A plain () -> Unit fits a text field's label slot; passwordLabel below works the same way.
   */
  val emailLabel: @Composable () -> Unit = @Composable { Text("Email") }

  val passwordLabel: @Composable () -> Unit = @Composable { Text("Password") }

  val enterLabel: @Composable RowScope.() -> Unit = @Composable { Text("Entra") }

  val seeAllLabel: @Composable RowScope.() -> Unit = @Composable { Text("Vedi tutti") }

  /**
   * Empty-list placeholder for a lazy list: a single full-width card in place of items.
   * noMessagesCardContent shows the same message as bare padded content, for a slot that supplies its
   * own container.
   */
  val noMessagesItem: @Composable LazyItemScope.() -> Unit = @Composable { Card(
                modifier = Modifier.fillMaxWidth()
            ) { Column(Modifier.padding(16.dp)) { Text("Nessun messaggio ancora.") } } }

  /**
   * Shows the same text as noMessagesItem, so a wording change must be made in both places.
   */
  val noMessagesCardContent: @Composable ColumnScope.() -> Unit = @Composable { Column(Modifier.padding(16.dp)) { Text("Nessun messaggio ancora.") } }

  val homeOpenLabel: @Composable RowScope.() -> Unit = @Composable { Text("Apri") }

  val homeCloseLabel: @Composable RowScope.() -> Unit = @Composable { Text("Chiudi") }

  val allMessagesTitle: @Composable () -> Unit = @Composable { Text("Tutti i messaggi") }

  /**
   * The contentDescription is what accessibility services read for this icon-only back control;
   * the other back icons are separate copies with the same text.
   */
  val allMessagesBack: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val searchLabel: @Composable () -> Unit = @Composable { Text("Cerca") }

  /**
   * Its text differs from noMessagesCardContent ("Nessun messaggio." rather than "Nessun messaggio
   * ancora."), so the two are not interchangeable.
   */
  val noMessageFoundContent: @Composable ColumnScope.() -> Unit = @Composable { Column(Modifier.padding(16.dp)) { Text("Nessun messaggio.") } }

  /**
   * Same words as homeCloseLabel but a separate instance, so either one can be reworded alone.
   */
  val allMessagesCloseLabel: @Composable RowScope.() -> Unit = @Composable { Text("Chiudi") }

  /**
   * Emitted as a lazy list item, with headlineMedium from the current theme's typography.
   */
  val profileTitle: @Composable LazyItemScope.() -> Unit = @Composable { Text("Profilo e Tessera", style = MaterialTheme.typography.headlineMedium) }

  val infoOpenLabel: @Composable RowScope.() -> Unit = @Composable { Text("Apri") }

  /**
   * The indicator gets no progress value, so it spins indefinitely; the Box fills the width with
   * 32dp of padding and centers it.
   */
  val loadingItem: @Composable LazyItemScope.() -> Unit = @Composable { Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() } }

  val editProfileLabel: @Composable RowScope.() -> Unit = @Composable { Text("Modifica Profilo") }

  val signOutLabel: @Composable RowScope.() -> Unit = @Composable { Text("Esci") }

  /**
   * A 16dp Spacer comes first to leave a gap above the footer text.
   */
  val copyrightFooter: @Composable LazyItemScope.() -> Unit = @Composable { Spacer(Modifier.height(16.dp))
            // The Text fills the width so that TextAlign.Center centers it across the item, and
            // onSurfaceVariant keeps it less prominent than body text.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "© 2025 Pedalia APS – Tutti i diritti riservati",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            ) }

  /**
   * Screen title; editProfileLabel holds the same words but fits a RowScope slot such as a button,
   * so the two are not interchangeable.
   */
  val editProfileTitle: @Composable () -> Unit = @Composable { Text("Modifica Profilo") }

  val editProfileBack: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  /**
   * cityLabel, addressLabel and capLabel are plain label slots for the profile edit form's fields.
   */
  val cityLabel: @Composable () -> Unit = @Composable { Text("Città") }

  val addressLabel: @Composable () -> Unit = @Composable { Text("Indirizzo") }

  val capLabel: @Composable () -> Unit = @Composable { Text("CAP") }

  val saveProfileLabel: @Composable RowScope.() -> Unit = @Composable { Text("Salva") }

  /**
   * A plain () -> Unit fits a dialog's title slot; deleteLabel and cancelLabel below are RowScope,
   * which fits button content.
   */
  val deleteRouteTitle: @Composable () -> Unit = @Composable { Text("Conferma eliminazione") }

  val deleteLabel: @Composable RowScope.() -> Unit = @Composable { Text("Elimina") }

  val cancelLabel: @Composable RowScope.() -> Unit = @Composable { Text("Annulla") }

  val myRoutesTitle: @Composable () -> Unit = @Composable { Text("I miei percorsi") }

  val myRoutesBack: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val pedaliaRoutesTitle: @Composable () -> Unit = @Composable { Text("Percorsi da Pedalia") }

  val pedaliaRoutesBack: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  /**
   * officialTab and communityTab are the text of the two tabs on the routes list.
   */
  val officialTab: @Composable () -> Unit = @Composable { Text("Ufficiali") }

  val communityTab: @Composable () -> Unit = @Composable { Text("Community") }

  val editIcon: @Composable () -> Unit = @Composable { Icon(Icons.Outlined.Edit, contentDescription = "Modifica") }

  /**
   * The tint is read from the theme's error color at composition time, so it follows the active
   * color scheme.
   */
  val deleteIcon: @Composable () -> Unit = @Composable { Icon(
                Icons.Outlined.Delete,
                contentDescription = "Elimina",
                tint = MaterialTheme.colorScheme.error
            ) }

  val editRouteTitle: @Composable () -> Unit = @Composable { Text("Modifica percorso") }

  val editRouteBack: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val titleLabel: @Composable () -> Unit = @Composable { Text("Titolo") }

  val descriptionLabel: @Composable () -> Unit = @Composable { Text("Descrizione") }

  /**
   * The hint lists sample values, but the label does not limit what the user can type.
   */
  val difficultyLabel: @Composable () -> Unit = @Composable { Text("Difficoltà (es. Facile, Medio, Difficile)") }

  val saveChangesLabel: @Composable RowScope.() -> Unit = @Composable { Text("Salva modifiche") }

  val recordingStoppedTitle: @Composable () -> Unit = @Composable { Text("Registrazione fermata") }

  val saveRecordingLabel: @Composable RowScope.() -> Unit = @Composable { Text("Salva") }

  val discardLabel: @Composable RowScope.() -> Unit = @Composable { Text("Scarta") }

  /**
   * The icon's only text for accessibility is its contentDescription.
   */
  val signalIcon: @Composable () -> Unit = @Composable { Icon(Icons.Outlined.WarningAmber, contentDescription = "Segnala") }

  val grantPermissionsLabel: @Composable RowScope.() -> Unit = @Composable { Text("Concedi permessi") }

  /**
   * startLabel, pauseLabel, stopLabel and resumeLabel are the recording controls, each a RowScope
   * button-content piece.
   */
  val startLabel: @Composable RowScope.() -> Unit = @Composable { Text("Avvia") }

  val pauseLabel: @Composable RowScope.() -> Unit = @Composable { Text("Pausa") }

  val stopLabel: @Composable RowScope.() -> Unit = @Composable { Text("Stop") }

  val resumeLabel: @Composable RowScope.() -> Unit = @Composable { Text("Riprendi") }

  /**
   * stopLabel, pausedStopLabel and noFixStopLabel each say "Stop" as separate instances,
   * so changing one label leaves the other two unchanged.
   */
  val pausedStopLabel: @Composable RowScope.() -> Unit = @Composable { Text("Stop") }

  val noFixStopLabel: @Composable RowScope.() -> Unit = @Composable { Text("Stop") }

  val followLabel: @Composable RowScope.() -> Unit = @Composable { Text("Segui") }

  /**
   * Uses the same word as signOutLabel, but it is a separate instance with a different purpose.
   */
  val stopFollowingLabel: @Composable RowScope.() -> Unit = @Composable { Text("Esci") }

  val infoTitle: @Composable () -> Unit = @Composable { Text("Info & Privacy") }

  val infoBack: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  /**
   * The raw triple-quoted string has no trimIndent, so line breaks, blank lines and bullets appear
   * exactly as typed, and any indentation added inside it would show on screen.
   */
  val aboutText: @Composable ColumnScope.() -> Unit = @Composable { Text(
"""Pedalia Hub è un project indipendente promosso da Pedalia APS.
Nasce per sostenere una mobilità più giusta, sicura e accessibile, mettendo al centro la bicicletta come strumento di cambiamento urbano, culturale e sociale.

Crediamo che la città si capisca meglio a pedali.
E quando la capisci davvero, non puoi fare a meno di pretenderla migliore:
più sicura, più vivibile, meno inquinata, più umana.

Pedalia Hub è uno spazio condiviso dove soci e cittadini possono:

• esplorare e condividere percorsi ciclabili urbani e cicloturistici
• segnalare criticità e buone pratiche sul territorio
• contribuire a una mappa collettiva della città reale, vissuta, pedalata

Non è solo un’app: è uno strumento di partecipazione attiva e di cittadinanza consapevole."""
) }

  /**
   * ColumnScope pieces like this one fit a column-scoped body; the raw-string rule above applies
   * here as well.
   */
  val privacyText: @Composable ColumnScope.() -> Unit = @Composable { Text(
"""L’app utilizza la posizione GPS solo quando necessario per mostrare la tua posizione o registrare un percorso.

Non vendiamo dati, non facciamo profilazione pubblicitaria e non tracciamo gli utenti a fini commerciali.

Se attive funzioni di salvataggio/sincronizzazione, alcuni dati possono essere archiviati su servizi cloud (es. Firebase).""") }

  /**
   * Its text breaks over lines only where the raw string has newlines, with one blank line between
   * the two sentences.
   */
  val rightsText: @Composable ColumnScope.() -> Unit = @Composable { Text(
"""Puoi chiedere accesso, cancellazione ed esportazione dei tuoi dati (dove applicabile).

Scrivici: rispondiamo in modo umano, non burocratico.""") }

  /**
   * The last informational block. Like the other three, it is a fixed Text with no styling of its
   * own, so it uses the surrounding default text style.
   */
  val disclaimerText: @Composable ColumnScope.() -> Unit = @Composable { Text(
"""Le tracce che crei restano tue.

L’app è un supporto: non sostituisce il Codice della Strada, il buon senso e la valutazione dei rischi.""") }
}
