/*
 * Renders the relations section of a role detail screen and the dialog for picking linked entries
 * for one relation. RoleLinksFields goes through every RoleRelation of the active draft. In edit
 * mode it shows a button that passes the relation to onChoose; otherwise it shows a read-only
 * list, and HOOKS has no read-only list. RoleLinksPicker appears while state.picker holds a
 * relation. It merges the loaded choices with the draft's current selection, filters them by
 * search text and, for HOOKS, by type, and forwards toggles, retries and closing to the view
 * model.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.ReadOnlyFormField
import ru.norvotix.messages.feature.master.MasterRoleDetailUiState
import ru.norvotix.messages.feature.master.MasterRoleDetailViewModel
import ru.norvotix.messages.feature.master.data.RoleRelation
import ru.norvotix.messages.feature.master.data.selected

@Composable
fun RoleLinksFields(
    state: MasterRoleDetailUiState,
    onChoose: (RoleRelation) -> Unit,
) {
    // With no active draft the whole card is skipped rather than drawn empty.
    val draft = state.activeDraft ?: return
    AppCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Связи роли", style = MaterialTheme.typography.titleMedium)
            RoleRelation.entries.forEach { relation ->
                val items = draft.selected(relation)
                if (state.isEditing) {
                    OutlinedButton(
                        onClick = { onChoose(relation) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.isSaving,
                    ) {
                        // The HOOKS button shows no count, because its picks are written into the
                        // hooks text field rather than kept as a list here.
                        Text(
                            if (relation == RoleRelation.HOOKS) "Выбрать персонажей для завязок"
                            else "${relation.label}: ${items.size} · Выбрать"
                        )
                    }
                    // The labels are listed under the button only for non-HOOKS relations that
                    // have at least one selected item.
                    if (relation != RoleRelation.HOOKS && items.isNotEmpty()) {
                        Text(items.joinToString("\n") { it.label }, style = MaterialTheme.typography.bodySmall)
                    }
                } else if (relation != RoleRelation.HOOKS) {
                    // An empty selection joins to an empty string, so ifBlank shows the
                    // placeholder; in view mode HOOKS is omitted entirely.
                    ReadOnlyFormField(
                        relation.label,
                        items.joinToString("\n") { it.label }.ifBlank { "Нет связей" },
                    )
                }
            }
            if (state.isEditing) {
                Text(
                    "Выбранные персонажи добавляются строками в поле «Завязки». Заметки можно дописать в том же поле.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
fun RoleLinksPicker(
    state: MasterRoleDetailUiState,
    viewModel: MasterRoleDetailViewModel,
) {
    // The dialog exists only while a relation is being picked and a draft is active; closing sets
    // picker back so this returns early.
    val relation = state.picker ?: return
    val draft = state.activeDraft ?: return
    // Keying the saveable on the relation resets the search and filter when a different relation
    // is opened, while keeping them across configuration changes.
    var search by rememberSaveable(relation) { mutableStateOf("") }
    var typeFilter by rememberSaveable(relation) { mutableStateOf<String?>(null) }
    val selected = draft.selected(relation, state.choices)
    val selectedKeys = selected.map { it.key }.toSet()
    // Selected entries are appended so they stay visible and can be unchecked even when the loaded
    // choices omit them. distinctBy keeps the first occurrence, so choices [a, b] plus selected
    // [b, c] gives [a, b, c], with b taken from the loaded choices.
    val available = (state.choices + selected).distinctBy { it.key }
    val filteredChoices = available.filter { choice ->
        val typeOk = typeFilter == null || choice.type == typeFilter
        // A blank search trims to "", which every label contains, so nothing is filtered out by
        // text.
        val searchOk = choice.label.contains(search.trim(), ignoreCase = true)
        typeOk && searchOk
    }
    // Dismissing and pressing the confirm button both call closePicker; each toggle is sent to the
    // view model at once, with no separate commit step in this dialog.
    AlertDialog(
        onDismissRequest = viewModel::closePicker,
        title = { Text("${relation.label} · ${selected.size}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = search,
                    onValueChange = { search = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Поиск") },
                    singleLine = true,
                )
                if (relation == RoleRelation.HOOKS) {
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The null entry clears the type filter; the other keys are compared for
                        // equality with choice.type.
                        listOf(null to "Все", "doctor" to "Врачи", "patient_n1" to "Н1", "patient_n2" to "Н2", "patient_n3" to "Н3").forEach { (type, label) ->
                            FilterChip(selected = typeFilter == type, onClick = { typeFilter = type }, label = { Text(label) })
                        }
                    }
                }
                if (state.choicesLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                // On an error, the retry button calls choose again for the same relation.
                state.choicesError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = { viewModel.choose(relation) }) { Text("Повторить") }
                }
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 330.dp),
                ) {
                    // The empty-state text appears only after loading has finished without an
                    // error. It tells an empty source apart from a search that matched nothing.
                    if (filteredChoices.isEmpty() && !state.choicesLoading && state.choicesError == null) {
                        item { Text(if (available.isEmpty()) "Пока нет доступных записей." else "Ничего не найдено.") }
                    }
                    // Keys are unique because available was deduplicated by key, which LazyColumn
                    // requires.
                    items(filteredChoices, key = { it.key }) { choice ->
                        Row(
                            modifier = Modifier.fillMaxWidth().toggleable(
                                value = choice.key in selectedKeys,
                                role = Role.Checkbox,
                                onValueChange = { viewModel.toggleLink(choice) },
                            ).padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The checkbox has no handler of its own, so the toggleable row takes
                            // the click and is announced as a single checkbox.
                            Checkbox(checked = choice.key in selectedKeys, onCheckedChange = null)
                            Text(choice.label, modifier = Modifier.weight(1f).padding(start = 8.dp))
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = viewModel::closePicker) { Text("Готово") } },
    )
}
