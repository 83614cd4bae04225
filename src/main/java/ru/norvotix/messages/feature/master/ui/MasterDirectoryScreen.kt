/*
 * Shows masters a directory of players and characters, with a tab switch, a search field, filter
 * chips and detail dialogs for a tapped card. Tab, query and filter live in the view model's
 * state; the lists are filtered on each composition through findPlayers and findCharacters.
 * Selected ids are kept in local saveable state and matched against the loaded data after the
 * scaffold, which decides which dialog shows. Opening a chat goes through viewModel.openChat; when
 * state later carries openedThreadId, the screen closes its dialogs, calls consumeChat and
 * navigates. Without hasAccess the screen loads nothing and shows only an error.
 */
package ru.norvotix.messages.feature.master.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.data.dto.DirectoryPlayerDto
import ru.norvotix.messages.feature.master.MasterDirectoryViewModel
import ru.norvotix.messages.feature.master.data.DirectoryTab
import ru.norvotix.messages.feature.master.data.findCharacters
import ru.norvotix.messages.feature.master.data.findPlayers
import ru.norvotix.messages.feature.master.data.sectionLabel

/**
 * Every load, list and dialog depends on hasAccess; when it is false, only the top bar and the
 * error message are composed.
 */
@Composable
fun MasterDirectoryScreen(
    hasAccess: Boolean,
    onBack: () -> Unit,
    onOpenThread: (Long) -> Unit,
    onOpenCase: (Long) -> Unit,
    onOpenRole: (Long, String) -> Unit,
    viewModel: MasterDirectoryViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    // Only ids are saved, not DTOs, so a selection survives recreation and is matched again
    // against whatever data is loaded later.
    var selectedPlayerId by rememberSaveable { mutableStateOf<Long?>(null) }
    var selectedCharacterId by rememberSaveable { mutableStateOf<String?>(null) }
    // Set from either detail dialog; while it resolves to a player, it takes priority over both
    // other selections.
    var dialogPlayerId by rememberSaveable { mutableStateOf<Long?>(null) }

    // Keyed on hasAccess, so loading runs on first composition and again each time access turns
    // true.
    LaunchedEffect(hasAccess) { if (hasAccess) viewModel.load() }

    // Keyed on the thread id as well as access, so each new id from the view model starts this
    // block once.
    LaunchedEffect(state.openedThreadId, hasAccess) {
        if (hasAccess) {
            // Clears both selections so no detail dialog is open on return, and consumes the id
            // before navigating so the same thread is not opened again if the effect restarts.
            state.openedThreadId?.let { threadId ->
                selectedPlayerId = null
                selectedCharacterId = null
                viewModel.consumeChat()
                onOpenThread(threadId)
            }
        }
    }

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Title("Игроки и персонажи", onBack),
                actions = {
                    if (hasAccess) {
                        // Disabled while state.loading is true, so a reload cannot be started from
                        // here until the current load ends.
                        IconButton(
                            onClick = viewModel::load,
                            enabled = !state.loading,
                        ) {
                            Icon(Icons.Filled.Refresh, contentDescription = null)
                        }
                    }
                },
            )
        },
        scrollable = false,
    ) {
        if (!hasAccess) {
            AppErrorState(message = "Каталог доступен только мастерам.")
        } else {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One chip per DirectoryTab entry, each with weight 1f so they share the row
                    // equally; PLAYERS gets "Игроки" and every other entry gets "Персонажи".
                    DirectoryTab.entries.forEach { tab ->
                        FilterChip(
                            selected = state.tab == tab,
                            onClick = { viewModel.selectTab(tab) },
                            label = { Text(if (tab == DirectoryTab.PLAYERS) "Игроки" else "Персонажи") },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }

                OutlinedTextField(
                    value = state.query,
                    onValueChange = viewModel::search,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Поиск") },
                    singleLine = true,
                )

                // The first item of each pair is the key stored as state.filter; the second is the
                // chip label. The characters tab splits patients into three keys instead of one.
                val filters =
                    if (state.tab == DirectoryTab.PLAYERS) {
                        listOf("all" to "Все", "doctor" to "Врачи", "patient" to "Пациенты")
                    } else {
                        listOf("all" to "Все", "doctor" to "Врачи", "patient-h1" to "Н1", "patient-h2" to "Н2", "patient-h3" to "Н3")
                    }

                // Scrolls sideways because the characters tab shows five chips, which may not fit
                // the width.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    filters.forEach { (value, label) ->
                        FilterChip(
                            selected = state.filter == value,
                            onClick = { viewModel.selectFilter(value) },
                            label = { Text(label) },
                        )
                    }
                }

                // The chat error is shown here as well as inside the detail dialogs, so it stays
                // visible after a dialog closes.
                state.chatError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }

                when {
                    // Branch order matters: loading hides any error or stale data, and an error
                    // hides data; with none of the three set, nothing is drawn below the chips.
                    state.loading -> {
                        AppLoadingState()
                    }

                    state.error != null -> {
                        AppErrorState(message = state.error!!, onRetry = viewModel::load)
                    }

                    state.data != null -> {
                        val data = state.data!!
                        // Both lists are filtered with the same query and filter key whatever the
                        // tab; only the active tab's list and count are used below.
                        val players = data.findPlayers(state.query, state.filter)
                        val characters = data.findCharacters(state.query, state.filter)
                        val size = if (state.tab == DirectoryTab.PLAYERS) players.size else characters.size
                        Text(
                            "Найдено: $size",
                            style = MaterialTheme.typography.labelMedium,
                        )
                        // An empty result shows the empty state in place of the list, while the
                        // count above still reads zero.
                        if (size == 0) {
                            AppEmptyState(
                                title = "Ничего не найдено",
                                subtitle = "Измените поиск или фильтр.",
                            )
                        } else {
                            // weight(1f) gives the list the height left in the column, so it
                            // scrolls on its own, since the scaffold is not scrollable.
                            LazyColumn(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                if (state.tab == DirectoryTab.PLAYERS) {
                                    // Lookup map built once for the whole list; mapNotNull below
                                    // drops character ids with no matching character instead of
                                    // failing.
                                    val charactersById = data.characters.associateBy { it.id }
                                    items(players, key = { it.id }) { player ->
                                        DirectoryCard(onClick = { selectedPlayerId = player.id }) {
                                            Text(player.name, style = MaterialTheme.typography.titleMedium)
                                            // A blank character name falls back to its title, the
                                            // same rule used in the dialogs.
                                            player.characterIds.mapNotNull { charactersById[it] }.forEach { character ->
                                                Text("${character.sectionLabel}: ${character.name.ifBlank { character.title }}")
                                            }
                                        }
                                    }
                                } else {
                                    // Same lookup as the players tab, the other way round: player
                                    // ids with no loaded player are skipped.
                                    val playersById = data.players.associateBy { it.id }
                                    items(characters, key = { it.id }) { character ->
                                        DirectoryCard(onClick = { selectedCharacterId = character.id }) {
                                            Text(
                                                character.name.ifBlank { character.title },
                                                style = MaterialTheme.typography.titleMedium,
                                            )
                                            Text(character.sectionLabel, color = MaterialTheme.colorScheme.primary)
                                            character.playerIds.mapNotNull { playersById[it] }.forEach { player ->
                                                Text(player.name)
                                            }
                                        }
                                    }
                                }
                                // Trailing spacer so the last card does not sit flush against the
                                // bottom edge.
                                item { Spacer(Modifier.height(8.dp)) }
                            }
                        }
                    }
                }
            }
        }
    }

    // Dialogs are composed after the scaffold and only once data exists; during a reload with no
    // data, every dialog disappears, but the saved ids remain.
    if (!hasAccess) return
    val data = state.data ?: return
    // Ids are resolved on every composition; a null or no longer present id yields null, so its
    // dialog is simply not shown.
    val player = data.players.firstOrNull { it.id == selectedPlayerId }
    val character = data.characters.firstOrNull { it.id == selectedCharacterId }
    val dialogPlayer = data.players.firstOrNull { it.id == dialogPlayerId }

    when {
        // The knowledge dialog wins over the detail dialogs. Opening it does not clear
        // selectedPlayerId, so dismissing it returns to the player dialog.
        dialogPlayer != null -> PlayerKnowledgeDialog(dialogPlayer, { dialogPlayerId = null })
        player != null ->
            DirectoryDetailDialog(player.name, onDismiss = { selectedPlayerId = null }) {
                PlayerContacts(player)
                // Disabled while any chat is being opened, matching the chat buttons.
                KnowledgeAction(state.openingPlayerId == null) { dialogPlayerId = player.id }
                // Linked characters follow data.characters order, not the order of
                // player.characterIds. The player id is cleared first because the player branch is
                // checked before the character branch.
                data.characters.filter { it.id in player.characterIds }.forEach { linkedCharacter ->
                    OutlinedButton(
                        onClick = {
                            selectedPlayerId = null
                            selectedCharacterId = linkedCharacter.id
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("${linkedCharacter.sectionLabel}: ${linkedCharacter.name.ifBlank { linkedCharacter.title }}")
                    }
                }
                // The callback passes the whole DTO; the view model tracks progress through
                // openingPlayerId.
                ChatAction(player, state.openingPlayerId, viewModel::openChat)
                state.chatError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // Shown only when the player has a case; the dialog is closed before leaving for
                // the case screen.
                player.caseId?.let { caseId ->
                    TextButton({
                        selectedPlayerId = null
                        onOpenCase(caseId)
                    }) { Text("Кейс") }
                }
            }
        character != null ->
            DirectoryDetailDialog(
                character.name.ifBlank { character.title },
                onDismiss = { selectedCharacterId = null },
            ) {
                Text(character.sectionLabel, color = MaterialTheme.colorScheme.primary)
                Text(character.title)
                character.department?.let { Text(it) }
                // Closes the dialog, then opens the role with the character's roleId and section.
                OutlinedButton({
                    selectedCharacterId = null
                    onOpenRole(character.roleId, character.section)
                }, Modifier.fillMaxWidth()) { Text("Роль") }
                // A character may have zero, one or several players; each gets its own contacts,
                // knowledge and chat block.
                val linked = data.players.filter { it.id in character.playerIds }
                if (linked.isEmpty()) Text("Игрок не назначен. Контактов и переписки пока нет.")
                linked.forEach { linkedPlayer ->
                    HorizontalDivider()
                    Text(linkedPlayer.name, style = MaterialTheme.typography.titleSmall)
                    PlayerContacts(linkedPlayer)
                    KnowledgeAction(state.openingPlayerId == null) { dialogPlayerId = linkedPlayer.id }
                    ChatAction(linkedPlayer, state.openingPlayerId, viewModel::openChat)
                }
                state.chatError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
    }
}

/**
 * Shared card layout: the click goes to the whole card, and content is laid out in a padded
 * column.
 */
@Composable
private fun DirectoryCard(onClick: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    AppCard(onClick = onClick) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) { content() }
    }
}

@Composable
private fun DirectoryDetailDialog(
    title: String,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Dismissing outside and pressing "Закрыть" both call onDismiss. Height is capped at 420dp
    // with its own scroll, so long player or character content scrolls inside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } },
        title = { Text(title) },
        text = {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(max = 420.dp)
                        .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) { content() }
        },
    )
}

@Composable
private fun KnowledgeAction(
    enabled: Boolean,
    onClick: () -> Unit,
) {
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth(), enabled = enabled) {
        Text("Знания")
    }
}

@Composable
private fun ChatAction(
    player: DirectoryPlayerDto,
    openingPlayerId: Long?,
    onOpen: (DirectoryPlayerDto) -> Unit,
) {
    // opening changes only this button's label; enabled depends on whether any player is opening.
    // Example: with openingPlayerId = 5, player 5's button reads "Открываем…" and player 7's keeps
    // its label, but both are disabled.
    val opening = openingPlayerId == player.id
    Button(
        { onOpen(player) },
        Modifier.fillMaxWidth(),
        enabled = openingPlayerId == null,
    ) {
        Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
        Text(if (opening) "Открываем…" else "Открыть чат с игроком")
    }
}

@Composable
private fun PlayerContacts(player: DirectoryPlayerDto) {
    val context = LocalContext.current
    // Uri.fromParts encodes the address as the scheme-specific part; ACTION_SENDTO with a mailto
    // URI targets mail apps.
    ContactField("Email", player.email, onOpen = {
        val uri = Uri.fromParts("mailto", player.email, null)
        openContact(context, Intent.ACTION_SENDTO, uri)
    }, email = true)
    // The dial URI keeps only digits and '+': "+1 (555) 010-20" becomes "+155501020". The shown
    // value stays as entered.
    ContactField("Телефон", player.phone.orEmpty(), onOpen = {
        val uri = Uri.fromParts("tel", player.phone.orEmpty().filter { it.isDigit() || it == '+' }, null)
        openContact(context, Intent.ACTION_DIAL, uri)
    })
    // Socials get no open action, only copy, because onOpen stays null.
    ContactField("Соцсети", player.socials.orEmpty())
}

/**
 * Only ActivityNotFoundException is caught, turning a missing handler app into a short toast; any
 * other exception from startActivity propagates.
 */
private fun openContact(
    context: Context,
    action: String,
    uri: Uri,
) {
    try {
        context.startActivity(Intent(action, uri))
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "Нет приложения для открытия контакта", Toast.LENGTH_SHORT).show()
    }
}

@Composable
private fun ContactField(
    label: String,
    value: String,
    onOpen: (() -> Unit)? = null,
    email: Boolean = false,
) {
    val context = LocalContext.current
    Column {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The value takes the row's spare width so the buttons keep their size;
            // SelectionContainer lets the user select the text by hand.
            SelectionContainer(Modifier.weight(1f)) {
                Text(value.ifBlank { "Не указано" }, style = MaterialTheme.typography.bodyMedium)
            }
            // A blank value shows "Не указано" with no buttons, so nothing empty can be opened or
            // copied.
            if (value.isNotBlank()) {
                // The icon and its description follow the email flag; every caller without it gets
                // the phone icon.
                onOpen?.let {
                    IconButton(onClick = it) {
                        Icon(
                            imageVector = if (email) Icons.Filled.Email else Icons.Filled.Phone,
                            contentDescription = if (email) "Написать email" else "Открыть номер",
                        )
                    }
                }
                // The field label becomes the clip label; if getSystemService returns null, the
                // tap does nothing.
                IconButton(onClick = {
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText(label, value))
                }) {
                    Icon(Icons.Filled.ContentCopy, contentDescription = "Копировать: $label")
                }
            }
        }
    }
}
