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
 * Shared composable lambdas that capture nothing, held once so each use site passes the same
 * instance instead of building a new lambda every recomposition. Since the reference never
 * changes, a composable taking one as a parameter can skip recomposition when nothing else it
 * takes has changed.
 */
internal object ComposableSingletons {
  /**
   * Surface fills the whole window so the themed background sits behind AppRoot even where AppRoot
   * draws nothing.
   */
  val lambda915193093: @Composable () -> Unit = { Surface(
        modifier = Modifier.fillMaxSize()
    ) { AppRoot() } }
  /**
   * Bare AppRoot with no theme or Surface around it; it takes on only whatever theme the caller
   * already supplies.
   */
  val lambdaNeg1397198070: @Composable () -> Unit = { AppRoot() }
  /**
   * Theme root: wraps lambda915193093, so AppRoot is drawn inside TordaTixHubTheme and a
   * full-size Surface. Reordering the references makes the theme miss AppRoot or the Surface.
   */
  val lambdaNeg199782336: @Composable () -> Unit = { TordaTixHubTheme(content = lambda915193093) }

  // Route detail destination: rendered only when the "id" argument is present
  val lambda296245574: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = @Composable { back ->
            back.arguments?.getString("id")?.let { routeId ->
                RouteDetailScreen(routeId)
            }
        }

  /**
   * Holders of the RowScope.() -> Unit type fit slots whose content is laid out in a row, like
   * button labels; the receiver type must match the slot or the lambda cannot be passed there.
   */
  val lambdaNeg1442168569: @Composable RowScope.() -> Unit = @Composable { Text("Login") }

  val lambdaNeg392498396: @Composable () -> Unit = @Composable { Text("Email") }

  val lambda875270875: @Composable () -> Unit = @Composable { Text("Password") }

  val lambdaNeg1190821894: @Composable RowScope.() -> Unit = @Composable { Text("Entra") }

  val lambda829287733: @Composable RowScope.() -> Unit = @Composable { Text("Vedi tutti") }

  /**
   * Empty-list placeholder for a lazy list: a single full-width card in place of items.
   * lambda1366252297 shows the same message as bare padded content, for a slot that supplies its
   * own container.
   */
  val lambdaNeg579711301: @Composable LazyItemScope.() -> Unit = @Composable { Card(
                modifier = Modifier.fillMaxWidth()
            ) { Column(Modifier.padding(16.dp)) { Text("Nessun messaggio ancora.") } } }

  val lambda1366252297: @Composable ColumnScope.() -> Unit = @Composable { Column(Modifier.padding(16.dp)) { Text("Nessun messaggio ancora.") } }

  val lambdaNeg1274071092: @Composable RowScope.() -> Unit = @Composable { Text("Apri") }

  val lambda1328138260: @Composable RowScope.() -> Unit = @Composable { Text("Chiudi") }

  val lambdaNeg1049892588: @Composable () -> Unit = @Composable { Text("Tutti i messaggi") }

  val lambda1837423732: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val lambda1081635795: @Composable () -> Unit = @Composable { Text("Cerca") }

  /**
   * Worded differently from the "Nessun messaggio ancora." placeholders, so a text change in one
   * leaves the others alone.
   */
  val lambda1720882688: @Composable ColumnScope.() -> Unit = @Composable { Column(Modifier.padding(16.dp)) { Text("Nessun messaggio.") } }

  val lambda771341900: @Composable RowScope.() -> Unit = @Composable { Text("Chiudi") }

  val lambdaNeg1387760459: @Composable LazyItemScope.() -> Unit = @Composable { Text("Profilo e Tessera", style = MaterialTheme.typography.headlineMedium) }

  val lambdaNeg315924666: @Composable RowScope.() -> Unit = @Composable { Text("Apri") }

  /**
   * Loading row for a lazy list: full width with 32.dp padding, so the spinner sits centred and
   * takes up space while data is fetched.
   */
  val lambda218647953: @Composable LazyItemScope.() -> Unit = @Composable { Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() } }

  val lambda526417037: @Composable RowScope.() -> Unit = @Composable { Text("Modifica Profilo") }

  val lambdaNeg1810263382: @Composable RowScope.() -> Unit = @Composable { Text("Esci") }

  /**
   * Two children in one LazyItemScope item: the spacer keeps 16.dp between the previous item and
   * the footer text, which is centred across the full width.
   */
  val lambda874124347: @Composable LazyItemScope.() -> Unit = @Composable { Spacer(Modifier.height(16.dp))
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "© 2025 Pedalia APS – Tutti i diritti riservati",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            ) }

  /**
   * Screen title; lambda526417037 holds the same words but fits a RowScope slot such as a button,
   * so the two are not interchangeable.
   */
  val lambdaNeg1527799247: @Composable () -> Unit = @Composable { Text("Modifica Profilo") }

  val lambdaNeg25698927: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val lambdaNeg1754459892: @Composable () -> Unit = @Composable { Text("Città") }

  val lambdaNeg565287691: @Composable () -> Unit = @Composable { Text("Indirizzo") }

  val lambdaNeg1602298092: @Composable () -> Unit = @Composable { Text("CAP") }

  val lambdaNeg1543300490: @Composable RowScope.() -> Unit = @Composable { Text("Salva") }

  val lambda389248499: @Composable () -> Unit = @Composable { Text("Conferma eliminazione") }

  val lambdaNeg802306004: @Composable RowScope.() -> Unit = @Composable { Text("Elimina") }

  val lambda59527598: @Composable RowScope.() -> Unit = @Composable { Text("Annulla") }

  val lambdaNeg1738505694: @Composable () -> Unit = @Composable { Text("I miei percorsi") }

  val lambda1876931266: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val lambda1413117202: @Composable () -> Unit = @Composable { Text("Percorsi da Pedalia") }

  val lambdaNeg156385166: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val lambdaNeg1856820524: @Composable () -> Unit = @Composable { Text("Ufficiali") }

  val lambda1873719627: @Composable () -> Unit = @Composable { Text("Community") }

  val lambda1415542501: @Composable () -> Unit = @Composable { Icon(Icons.Outlined.Edit, contentDescription = "Modifica") }

  /**
   * Tinting with the theme's error colour marks deletion as destructive and follows light/dark
   * theme changes because it is read during composition.
   */
  val lambdaNeg1545808882: @Composable () -> Unit = @Composable { Icon(
                Icons.Outlined.Delete,
                contentDescription = "Elimina",
                tint = MaterialTheme.colorScheme.error
            ) }

  val lambda2022767825: @Composable () -> Unit = @Composable { Text("Modifica percorso") }

  val lambda464556081: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  val lambdaNeg238918036: @Composable () -> Unit = @Composable { Text("Titolo") }

  val lambda227123349: @Composable () -> Unit = @Composable { Text("Descrizione") }

  /**
   * The label lists example values only; the text shown puts no limit on what the field accepts.
   */
  val lambda1937774196: @Composable () -> Unit = @Composable { Text("Difficoltà (es. Facile, Medio, Difficile)") }

  val lambdaNeg1472216490: @Composable RowScope.() -> Unit = @Composable { Text("Salva modifiche") }

  val lambda2145696709: @Composable () -> Unit = @Composable { Text("Registrazione fermata") }

  val lambdaNeg1067811495: @Composable RowScope.() -> Unit = @Composable { Text("Salva") }

  val lambda1491486421: @Composable RowScope.() -> Unit = @Composable { Text("Scarta") }

  val lambda1591705039: @Composable () -> Unit = @Composable { Icon(Icons.Outlined.WarningAmber, contentDescription = "Segnala") }

  val lambdaNeg756076015: @Composable RowScope.() -> Unit = @Composable { Text("Concedi permessi") }

  val lambdaNeg297463780: @Composable RowScope.() -> Unit = @Composable { Text("Avvia") }

  val lambda1723097541: @Composable RowScope.() -> Unit = @Composable { Text("Pausa") }

  val lambda1522026567: @Composable RowScope.() -> Unit = @Composable { Text("Stop") }

  val lambda1049030756: @Composable RowScope.() -> Unit = @Composable { Text("Riprendi") }

  /**
   * lambda1522026567, lambda847959782 and lambda1637625755 each say "Stop" as separate instances,
   * so changing one label leaves the other two unchanged.
   */
  val lambda847959782: @Composable RowScope.() -> Unit = @Composable { Text("Stop") }

  val lambda1637625755: @Composable RowScope.() -> Unit = @Composable { Text("Stop") }

  val lambda824883002: @Composable RowScope.() -> Unit = @Composable { Text("Segui") }

  val lambdaNeg754655172: @Composable RowScope.() -> Unit = @Composable { Text("Esci") }

  val lambdaNeg1195248927: @Composable () -> Unit = @Composable { Text("Info & Privacy") }

  val lambda991663681: @Composable () -> Unit = @Composable { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }

  /**
   * Multi-line string literals keep their line breaks and blank lines as written, so re-indenting
   * these lines also changes the text on screen.
   */
  val lambdaNeg883029954: @Composable ColumnScope.() -> Unit = @Composable { Text(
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
   * Privacy wording shown to users; edit it only in line with how the app actually handles
   * location and stored data.
   */
  val lambda1443291495: @Composable ColumnScope.() -> Unit = @Composable { Text(
"""L’app utilizza la posizione GPS solo quando necessario per mostrare la tua posizione o registrare un percorso.

Non vendiamo dati, non facciamo profilazione pubblicitaria e non tracciamo gli utenti a fini commerciali.

Se attive funzioni di salvataggio/sincronizzazione, alcuni dati possono essere archiviati su servizi cloud (es. Firebase).""") }

  val lambda406174918: @Composable ColumnScope.() -> Unit = @Composable { Text(
"""Puoi chiedere accesso, cancellazione ed esportazione dei tuoi dati (dove applicabile).

Scrivici: rispondiamo in modo umano, non burocratico.""") }

  val lambdaNeg630941659: @Composable ColumnScope.() -> Unit = @Composable { Text(
"""Le tracce che crei restano tue.

L’app è un supporto: non sostituisce il Codice della Strada, il buon senso e la valutazione dei rischi.""") }
}
