package it.tordatix.hub

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import it.tordatix.hub.data.BoardMessage
import it.tordatix.hub.data.FirebaseRepo
import java.text.SimpleDateFormat
import java.util.Locale

fun boardMessageText(message: BoardMessage) = message.text.orEmpty()

private val boardDate = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY)

@Composable
private fun boardMessages() = produceState<List<BoardMessage>?>(null) { value = FirebaseRepo.messages() }.value

private fun LazyListScope.messageItems(list: List<BoardMessage>, selected: MutableState<BoardMessage?>) =
    items(list.size) { HomeMessageItem(it, list, selected, boardDate) }

/** The selected message in full, until [close] is pressed. */
@Composable
private fun MessageDialog(selected: MutableState<BoardMessage?>, close: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    val m = selected.value ?: return
    AlertDialog(
        onDismissRequest = { selected.value = null },
        confirmButton = { TextButton({ selected.value = null }, content = close) },
        title = { Text(m.title) },
        text = { Text("${boardMessageText(m)}\n\n${m.authorName} · ${m.createdAt?.let { boardDate.format(it) }.orEmpty()}") },
    )
}

@Composable
fun HomeScreen(nav: NavHostController) {
    val messages = boardMessages()
    val selected = remember { mutableStateOf<BoardMessage?>(null) }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (messages == null) return@LazyColumn
        item {
            val newest = messages.firstOrNull()
            if (newest == null) Card(Modifier.fillMaxWidth(), content = ComposableSingletons.lambda1366252297)
            else Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(newest.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    TextButton({ selected.value = newest }, content = ComposableSingletons.lambdaNeg1274071092)
                }
            }
        }
        if (messages.isEmpty()) item(content = ComposableSingletons.lambdaNeg579711301)
        else messageItems(messages.take(3), selected)
        item { TextButton({ nav.navigate("all_messages") }, content = ComposableSingletons.lambda829287733) }
    }
    MessageDialog(selected, ComposableSingletons.lambda1328138260)
}

@Composable
fun AllMessagesScreen(nav: NavHostController) {
    val messages = boardMessages().orEmpty()
    val selected = remember { mutableStateOf<BoardMessage?>(null) }
    var query by remember { mutableStateOf("") }
    BackScaffold(nav, ComposableSingletons.lambdaNeg1049892588, ComposableSingletons.lambda1837423732) { pad ->
        LazyColumn(Modifier.padding(pad), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = ComposableSingletons.lambda1081635795, singleLine = true) }
            val found = messages.filter { m -> listOf(m.title, boardMessageText(m), m.authorName).any { it.contains(query.trim(), ignoreCase = true) } }
            if (found.isEmpty()) item { Card(Modifier.fillMaxWidth(), content = ComposableSingletons.lambda1720882688) }
            else messageItems(found, selected)
        }
    }
    MessageDialog(selected, ComposableSingletons.lambda771341900)
}
