/*
 * Shows a dialog for editing which knowledge groups one player is assigned. The dialog reads
 * everything from the view model's state and sends every action back to it: open, toggle, save,
 * reload and close. It keeps only the search text itself. Groups are filtered by that text, while
 * chosen ids that match no known group are listed after them. KnowledgeChoice draws each of these
 * entries as one toggleable row.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.data.dto.DirectoryPlayerDto
import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel

/**
 * The view model key is a fixed string, so dialogs for different players in the same owner get one
 * shared instance; for that reason, state is used only when its playerId matches this player.
 */
@Composable
fun PlayerKnowledgeDialog(
    player: DirectoryPlayerDto,
    onDismiss: () -> Unit,
    viewModel: PlayerKnowledgeViewModel = hiltViewModel(key = "player-knowledge")
) {
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on player.id, so the search text starts empty for each new player but survives
    // configuration changes for the same one.
    var search by rememberSaveable(player.id) { mutableStateOf("") }

    // Reruns open whenever player.id changes; until the state reports this player's id, the dialog
    // shows the loading branch.
    LaunchedEffect(player.id) {
        viewModel.open(player.id)
    }

    // For example, if state still holds playerId 7 from an earlier dialog and player.id is 9, the
    // dialog shows loading and Save stays disabled.
    val isLinkedState =
        uiState.playerId == player.id
    val isSaving = isLinkedState && uiState.saving
    // Both outside dismissal and the cancel button go through this lambda, so neither can close
    // the dialog during a save; close reaches the view model before the parent is told to drop the
    // dialog.
    val closeDialog = {
        if (!isSaving) {
            viewModel.close()
            onDismiss()
        }
    }

    AlertDialog(
        onDismissRequest = closeDialog,
        confirmButton = {
            TextButton(
                onClick = viewModel::save,
                enabled = isLinkedState && uiState.canSave
            ) {
                Text(if (isSaving) "Сохраняем…" else "Сохранить")
            }
        },
        dismissButton = {
            TextButton(
                onClick = closeDialog,
                enabled = !isSaving
            ) {
                // Either label closes without saving; the text only signals whether unsaved
                // toggles exist.
                Text(if (uiState.changed) "Отмена" else "Закрыть")
            }
        },
        title = { Text("Допуски: ${player.name}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "Группы знаний открывают связанные разделы правил. Игрок увидит изменения после обновления правил.",
                    style = MaterialTheme.typography.bodySmall
                )

                // When loading is false but groups is null, no list or search field appears; only
                // the error, saved message and reload button remain.
                if (isLinkedState && !uiState.loading) {
                    val groups = uiState.groups
                    if (groups != null) {
                        OutlinedTextField(
                            value = search,
                            onValueChange = { search = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isSaving,
                            label = { Text("Поиск") },
                            singleLine = true
                        )
                        // Counts chosenIds directly, so orphan ids are included in the number.
                        Text(
                            text = "Выбрано: ${uiState.chosenIds.size}",
                            color = MaterialTheme.colorScheme.primary
                        )
                        // An empty or all-blank query matches every group, because any string
                        // contains the empty string.
                        val query = search.trim()
                        // Name and description are joined with a space and matched
                        // case-insensitively, e.g. query "маг" matches a group named "Магия"; a
                        // null description adds nothing after the space.
                        val filteredGroups = groups.filter { group ->
                            val searchableText = buildString {
                                append(group.name)
                                append(' ')
                                append(group.description.orEmpty())
                            }
                            searchableText.contains(query, ignoreCase = true)
                        }
                        // Chosen ids that no longer match any known group
                        val orphanChosenIds =
                            uiState.chosenIds - groups.map { group -> group.id }.toSet()
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = 300.dp)
                        ) {
                            // Group ids serve as lazy list keys and must be unique; orphan keys
                            // cannot clash with them, since orphans exclude every group id.
                            items(filteredGroups, key = { group -> group.id }) { group ->
                                KnowledgeChoice(
                                    name = group.name,
                                    description = group.description,
                                    note = null,
                                    checked = group.id in uiState.chosenIds,
                                    enabled = !isSaving,
                                    onToggle = {
                                        viewModel.toggle(group.id)
                                    }
                                )
                            }
                            // Orphans ignore the search filter and are sorted for a stable order;
                            // they are always checked, so toggling one removes its id from the
                            // selection.
                            items(orphanChosenIds.sorted(), key = { it }) { id ->
                                KnowledgeChoice(
                                    name = "Группа #$id",
                                    description = null,
                                    note = "Группы больше нет в справочнике; снятие выбора очистит связь.",
                                    checked = true,
                                    enabled = !isSaving,
                                    onToggle = { viewModel.toggle(id) }
                                )
                            }
                            // The placeholder appears only when no row at all is shown, and it
                            // tells an empty directory apart from a search with no match.
                            if (filteredGroups.isEmpty() && orphanChosenIds.isEmpty()) {
                                item {
                                    Text(
                                        if (groups.isEmpty()) {
                                            "Группы знаний пока не созданы."
                                        } else {
                                            "Ничего не найдено."
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // The error and saved messages are shown even when groups is null.
                    uiState.error?.let { error ->
                        Text(
                            error,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    if (uiState.saved) {
                        Text(
                            "Допуски сохранены",
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                    // When there are changes, the label warns that reloading discards them.
                    TextButton(
                        onClick = viewModel::reload,
                        enabled = !isSaving
                    ) {
                        Text(
                            if (uiState.changed) {
                                "Сбросить изменения и обновить"
                            } else {
                                "Обновить список"
                            }
                        )
                    }
                } else {
                    // Shown both while loading and while the state still belongs to another
                    // player.
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    Text("Загружаем группы и текущие назначения…")
                }
            }
        }
    )
}

/**
 * The whole row carries the toggle with the checkbox role, and the Checkbox gets a null
 * onCheckedChange, so one tap toggles exactly once and accessibility services see a single
 * checkbox; the 48dp minimum height keeps the touch target usable.
 */
@Composable
internal fun KnowledgeChoice(
    name: String,
    description: String?,
    note: String?,
    checked: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Checkbox,
                onValueChange = { onToggle() }
            )
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            enabled = enabled
        )
        // Weight 1 gives the text column all width left after the checkbox.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(name, style = MaterialTheme.typography.bodyMedium)
            // Blank descriptions are skipped as well as null ones, so no empty line is drawn.
            if (!description.isNullOrBlank()) {
                Text(description, style = MaterialTheme.typography.bodySmall)
            }
            // Only orphan rows pass a note, which explains what unchecking does.
            note?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
