/*
 * Shows a confirmation dialog for the pending batch of case assignment edits in
 * MasterCaseStatsState, listing each edit with its old and new value and its own undo button.
 * Nothing renders unless state.confirming is true. While state.saving is true, dismissal, cancel,
 * undo and refresh are disabled and a progress bar shows. Every change to the state goes back to
 * the caller through the callbacks.
 */
package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.comparisons.compareBy
import ru.norvotix.messages.feature.master.MasterCaseStatsState
import ru.norvotix.messages.feature.master.data.CaseBatchKey
import ru.norvotix.messages.feature.master.data.CaseStatsTab

@Composable
fun CaseBatchDialog(
    state: MasterCaseStatsState,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onUndo: (CaseBatchKey) -> Unit,
    onRefresh: () -> Unit,
) {
    // Returning early removes the dialog from composition as soon as confirming turns false.
    if (!state.confirming) return
    AlertDialog(
        onDismissRequest = { if (!state.saving) onDismiss() },
        confirmButton = { TextButton(onClick = onConfirm, enabled = state.canConfirm) { Text(if (state.saving) "Сохраняем…" else "Сохранить всё") } },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !state.saving) { Text("Отмена") } },
        title = { Text("Применить назначения") },
        text = {
            Column(
                modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Both counts come from the whole draft, not from any search-filtered view.
                Text("Анкет: ${state.draft.caseCount}. Изменений: ${state.draft.edits.size}. Включены правки всех вкладок, независимо от поиска.")
                Text(
                    "Назначения будут применены одной операцией. Неизменённые уровни патологий и тексты персонажей сохранятся.",
                    style = MaterialTheme.typography.bodySmall,
                )
                // Warns only when a DOCTOR edit removes an existing value (original non-null, new
                // value null). An edit from null to null shows no warning.
                if (state.draft.edits.any { it.key.tab == CaseStatsTab.DOCTOR && it.value.value == null && it.value.original != null }) {
                    Text(
                        "При снятии роли врача удалится запись игрока, её мастерское имя, статус взноса и назначенные допуски. Аккаунт, анкета и тексты персонажа сохранятся.",
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Sorting by case id, then tab ordinal, gives a stable order whatever the map's
                // iteration order. Two edits on one case stay next to each other.
                state.draft.edits.entries.sortedWith(compareBy({ it.key.caseId }, { it.key.tab.ordinal })).forEach { (key, edit) ->
                    val case = state.snapshot?.cases?.firstOrNull { it.id == key.caseId }
                    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        // Falls back from the master player name to the user name, then to a
                        // numbered label if the snapshot is null or lacks this case.
                        Text(case?.masterPlayerName ?: case?.user?.name ?: "Анкета #${key.caseId}", style = MaterialTheme.typography.titleSmall)
                        // A null on either side is shown as placeholder text rather than "null".
                        Text("${key.tab.label}: ${edit.original ?: "нет назначения"} → ${edit.value ?: "снять назначение"}")
                        TextButton(onClick = { onUndo(key) }, enabled = !state.saving) { Text("Отменить правку") }
                    }
                }
                state.problems.forEach { Text(it, color = MaterialTheme.colorScheme.error) }
                state.saveError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // Refresh is offered when the state asks for it or when a load error is present.
                if (state.mustRefresh || state.error != null) TextButton(onClick = onRefresh, enabled = !state.saving) { Text("Обновить данные") }
                if (state.saving) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        },
    )
}
