/*
 * Shows a confirmation dialog for deleting a material, driven entirely by a MaterialDeletion
 * state, and composes nothing when that state has no target. The running flag blocks every
 * interaction while deletion is in progress: confirm, cancel, outside dismissal, connection links
 * and refresh. The body scrolls and lists the target's details, any error, and links to its
 * connections. Buttons only invoke callbacks, so the dialog changes only when the caller updates
 * the state.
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
import ru.norvotix.messages.feature.master.data.MaterialDeletion
import ru.norvotix.messages.feature.master.data.ReferenceTarget

/**
 * Диалог подтверждения удаления материала. Пока удаление выполняется,
 * кнопки недоступны, а диалог нельзя закрыть.
 */
@Composable
fun MaterialDeleteDialog(
    state: MaterialDeletion,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onRelated: ((ReferenceTarget) -> Unit)? = null,
    onRefresh: (() -> Unit)? = null,
    dialogTitle: String = "Удалить материал?",
) {
    // A state with a null target hides the dialog completely.
    val target = state.target ?: return
    AlertDialog(
        onDismissRequest = { if (!state.running) onDismiss() },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !state.running) {
                // Confirm is disabled while running, so this button cannot start a second deletion
                // during a run.
                Text(
                    if (state.running) "Удаляем…" else "Удалить",
                    color = MaterialTheme.colorScheme.error,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !state.running) { dismissLabel() }
        },
        title = { Text(dialogTitle) },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 400.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The body is capped at 400 dp and scrolls, so long consequences and connection
                // lists stay inside the dialog.
                Text(target.title, style = MaterialTheme.typography.titleMedium)
                Text(target.consequences)
                target.relatedSummary?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall)
                }
                if (state.running) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // The error shows whether or not a run is in progress and stays until the caller
                // clears it from the state.
                state.error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error)
                }
                // Связи с живой целью (.target != null) показываются кнопками перехода;
                // перед переходом диалог закрывается.
                if (onRelated != null) {
                    target.connections.filter { it.target != null }.forEach { c ->
                        TextButton(
                            onClick = {
                                if (!state.running) {
                                    // The non-null assertion on the next line holds because the
                                    // filter above keeps only connections with a target.
                                    onDismiss()
                                    onRelated(c.target!!)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !state.running,
                        ) { Text("${c.group}: ${c.label} →") }
                    }
                }
                // Необязательная кнопка обновления.
                onRefresh?.let {
                    TextButton(onClick = it, enabled = !state.running) { refreshLabel() }
                }
            }
        },
    )
}

@Composable
private fun dismissLabel() {
    Text("Отмена")
}

/**
 * This label appears only when onRefresh is passed.
 */
@Composable
private fun refreshLabel() {
    Text("Обновить связи")
}
