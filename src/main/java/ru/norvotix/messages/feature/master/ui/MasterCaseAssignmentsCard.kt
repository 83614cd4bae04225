/*
 * Renders a case's assignment slots as a card, either read-only or, while editing, as buttons that
 * open a catalog picker dialog for one slot. Tapping a slot stores its key in local saveable
 * state. The dialog resolves that key back to a slot, filters the catalog options by a search
 * query and reports a choice through onSelect before closing itself. All persistent changes go
 * through the caller's callbacks. The only local state is the open slot's key and the search text.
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
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.RadioButton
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
import ru.norvotix.messages.feature.master.MasterCaseDetailUiState
import ru.norvotix.messages.feature.master.data.AssignmentSlot
import ru.norvotix.messages.feature.master.data.CaseAssignmentDraft

@Composable
fun MasterCaseAssignmentsCard(
    state: MasterCaseDetailUiState,
    onEdit: () -> Unit,
    onReloadCatalog: () -> Unit,
    onSelect: (AssignmentSlot, String?) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit
) {
    // Without a draft the composable emits nothing at all, not even an empty card.
    val draft = state.draft ?: return
    // The slot's key string is saved rather than the slot itself and resolved on each
    // recomposition, so a key that matches no slot leaves selectedSlot null and the dialog closed.
    var selectedKey by rememberSaveable { mutableStateOf<String?>(null) }
    val selectedSlot = draft.slots.firstOrNull { it.key == selectedKey }
    AppCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Назначения", style = MaterialTheme.typography.titleMedium)
            // One bar covers both catalog loading and saving, so it shows while either flag is
            // set.
            if (state.catalogLoading || state.isSaving) LinearProgressIndicator(Modifier.fillMaxWidth())
            draft.slots.forEach { slot ->
                if (state.isEditing) {
                    OutlinedButton(
                        onClick = { selectedKey = slot.key },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.isSaving && !state.catalogLoading && state.catalogError == null && state.roles != null
                    ) {
                        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(slot.label, style = MaterialTheme.typography.labelMedium)
                            Text(
                                draft.values[slot] ?: "Не назначено",
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                } else {
                    ReadOnlyFormField(
                        slot.label,
                        draft.values[slot] ?: "Не назначено",
                        highlighted = state.case?.changedFields?.contains(slot.key) == true
                    )
                }
            }
            // The catalog error and retry appear only in edit mode, since read-only mode never
            // needs the catalog.
            if (state.catalogError != null && state.isEditing) {
                Text(state.catalogError, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = onReloadCatalog) { Text("Повторить загрузку") }
            }
            state.saveError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            state.message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            if (state.isEditing) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onSave, enabled = state.canSave, modifier = Modifier.weight(1f)) {
                        Text(if (state.isSaving) "Сохраняем…" else "Сохранить")
                    }
                    TextButton(onClick = onCancel, enabled = !state.isSaving) { Text("Отмена") }
                }
            } else {
                OutlinedButton(onClick = onEdit, modifier = Modifier.fillMaxWidth(), enabled = !state.isSaving) {
                    Text("Редактировать назначения")
                }
            }
        }
    }
    // The dialog needs both conditions, so leaving edit mode hides it even if a key is still
    // selected.
    if (state.isEditing && selectedSlot != null) {
        // Keying the saved query by slot key gives each slot its own search text instead of
        // carrying one slot's search into another.
        var query by rememberSaveable(selectedSlot.key) { mutableStateOf("") }
        val currentValue = draft.values[selectedSlot]
        val roles = state.roles.orEmpty()
        // The unfiltered list is kept because the missing-value check and the empty-result message
        // below both depend on it, not on the search.
        val options = draft.options(roles)
        // Title and department are joined with a space and matched case-insensitively against the
        // trimmed query, so " хир " matches the title "Хирург". A blank query trims to an empty
        // string, which matches every option.
        val filtered = options.filter { "${it.title} ${it.department.orEmpty()}".contains(query.trim(), true) }
        val wishes = desiredRolesFor(state, selectedSlot)
        AlertDialog(
            onDismissRequest = { selectedKey = null },
            confirmButton = { TextButton({ selectedKey = null }) { Text("Закрыть") } },
            title = { Text(selectedSlot.label) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (wishes.isNotBlank()) {
                        Text("Пожелания игрока: $wishes", style = MaterialTheme.typography.bodySmall)
                    }
                    OutlinedTextField(
                        value = query,
                        onValueChange = { query = it },
                        label = { Text("Поиск в каталоге") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                        // The clear option is always listed first and is marked selected exactly
                        // when the slot has no value.
                        item(key = "none") {
                            AssignmentChoice(
                                title = "Не назначено",
                                subtitle = "Снять назначение",
                                selected = currentValue == null
                            ) {
                                onSelect(selectedSlot, null)
                                selectedKey = null
                            }
                        }
                        // The current value may no longer be in the catalog; still show it as selected
                        if (currentValue != null && options.none { it.title == currentValue }) item(key = "missing") {
                            // Choosing this entry only closes the dialog, so the stale value stays
                            // assigned. It is listed whatever the query is, because the check uses
                            // the unfiltered options.
                            AssignmentChoice(
                                currentValue,
                                "Текущее назначение отсутствует в каталоге",
                                true
                            ) { selectedKey = null }
                        }
                        // Items are keyed by id, but selection is decided and stored by title. Two
                        // roles sharing a title would therefore both show as selected.
                        items(filtered, key = { it.id }) { role ->
                            AssignmentChoice(
                                role.title,
                                role.department,
                                currentValue == role.title
                            ) { onSelect(selectedSlot, role.title); selectedKey = null }
                        }
                        // This tells an empty catalog apart from a search that matched nothing.
                        // With no options at all the first message is shown, otherwise the second.
                        if (filtered.isEmpty()) item(key = "empty") {
                            Text(
                                if (options.isEmpty()) "В каталоге пока нет ролей этого типа." else "Ничего не найдено.",
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.padding(vertical = 8.dp)
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Lays out one radio-style picker row with a title and an optional grey subtitle.
 */
@Composable
private fun AssignmentChoice(title: String, subtitle: String?, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().selectable(selected = selected, onClick = onClick, role = Role.RadioButton).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = null)
        Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
            Text(title, style = MaterialTheme.typography.bodyMedium)
            // A null or blank subtitle is omitted instead of leaving an empty line.
            if (!subtitle.isNullOrBlank()) Text(
                subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Builds the player's wishes for a slot as a single line. An empty result hides the wishes text in
 * the dialog.
 */
private fun desiredRolesFor(state: MasterCaseDetailUiState, slot: AssignmentSlot): String {
    val case = state.case?.case ?: return ""
    return when (slot) {
        // The primary and secondary desired roles have nulls and blanks dropped and duplicates
        // removed. For example, "Терапевт" twice gives "Терапевт", and "A" with null gives "A".
        AssignmentSlot.DOCTOR -> listOfNotNull(
            case.desiredRole,
            case.secondaryDesiredRole
        ).filter { it.isNotBlank() }.distinct().joinToString("; ")

        // Each H slot reads its own list and any/none flags; the three branches differ only in
        // which fields they pass.
        AssignmentSlot.H1 -> diseaseWishes(
            case.diseasesH1,
            case.diseasesH1Any,
            case.diseasesH1None
        )

        AssignmentSlot.H2 -> diseaseWishes(
            case.diseasesH2,
            case.diseasesH2Any,
            case.diseasesH2None
        )

        AssignmentSlot.H3 -> diseaseWishes(
            case.diseasesH3,
            case.diseasesH3Any,
            case.diseasesH3None
        )
    }
}

/**
 * "None" wins over "any", and only when both flags are not true is the list joined with "; ". A
 * null list gives an empty string. For example, none=true with any=true gives "никакая", and the
 * list ["грипп", "ОРВИ"] gives "грипп; ОРВИ".
 */
private fun diseaseWishes(list: List<String>?, any: Boolean?, none: Boolean?): String = when {
    none == true -> "никакая"
    any == true -> "любая"
    else -> (list ?: emptyList()).joinToString("; ")
}
