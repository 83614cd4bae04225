package ru.norvotix.messages.core.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.data.dto.AndroidReleaseDto

/**
 * Tells of a newer release: its version and notes. "Скачать" opens the release's download URL,
 * "Позже" closes the dialog.
 */
@Composable
fun UpdateAvailableDialog(
    update: AndroidReleaseDto,
    onDismiss: () -> Unit,
) {
    val uriHandler = LocalUriHandler.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Доступно обновление") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("Версия ${update.versionName}", style = MaterialTheme.typography.titleSmall)
                update.releaseNotes.orEmpty().forEach { note ->
                    Text("• $note", style = MaterialTheme.typography.bodyMedium)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { uriHandler.openUri(update.downloadUrl) }) { Text("Скачать") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Позже") }
        },
    )
}
