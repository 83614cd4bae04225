/*
 * Shows a modal dialog where the user searches two contact lists, doctors and patients, and picks
 * one contact to hand to onSelect. The caller owns the lists and the loading, saving and error
 * flags; the dialog keeps only the search text. It runs that text through filterContacts for each
 * list and picks one of four views: loading, error, empty or the sectioned list. While saving is
 * true, the search field, rows and cancel button are disabled and a progress indicator appears.
 * ContactRow draws each entry, and roleSubtitle gives it a subtitle only for doctors.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppListRow
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.theme.elevationCard
import ru.norvotix.messages.core.design.theme.elevationNone
import ru.norvotix.messages.core.design.theme.radiusTile
import ru.norvotix.messages.core.design.theme.spaceMd
import ru.norvotix.messages.feature.chat.data.MessageContact

/**
 * Stateless apart from the query: every flag comes from the caller, so the caller must clear
 * saving or error itself once onSelect or onRetry finishes.
 */
@Composable
fun ContactPickerDialog(
    doctors: List<MessageContact>,
    patients: List<MessageContact>,
    loading: Boolean,
    saving: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    onSelect: (MessageContact) -> Unit,
) {
    // The query lives only while the dialog is in composition, so reopening the dialog starts with
    // an empty search.
    var query by remember { mutableStateOf("") }
    // The filter is keyed on both the list and the query, so it reruns when new contacts arrive or
    // the user types, and not on other recompositions.
    val filteredDoctors = remember(doctors, query) { filterContacts(doctors, query) }
    val filteredPatients = remember(patients, query) { filterContacts(patients, query) }
    // This is computed from the filtered lists, so a query that matches nothing shows the empty
    // state even when the raw lists have entries.
    val hasContacts = filteredDoctors.isNotEmpty() || filteredPatients.isNotEmpty()

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = elevationNone,
            shadowElevation = elevationCard,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(
                    text = "Новый диалог",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // The field is locked while loading or saving, so the filter cannot change under a
                // pending load or selection.
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    enabled = !loading && !saving,
                    placeholder = { Text("Поиск") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                )

                // Branch order sets priority: loading hides an error, and an error hides both the
                // empty state and any contacts that are already present.
                when {
                    loading -> AppLoadingState(
                        message = "Загрузка контактов...",
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 180.dp),
                    )
                    error != null -> AppErrorState(
                        message = error,
                        onRetry = onRetry,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 180.dp),
                    )
                    // A blank query means the lists themselves are empty. This matches
                    // filterContacts, which trims the query, so a query of only spaces filters
                    // nothing.
                    !hasContacts -> AppEmptyState(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 180.dp),
                        title = "Контакты не найдены",
                        subtitle = if (query.isBlank()) {
                            "Пока нет доступных собеседников."
                        } else {
                            "Попробуйте изменить запрос."
                        },
                    )
                    else -> LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 360.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // A section header is added only when its group has matches, so a search
                        // that hits only patients shows no doctors header.
                        if (filteredDoctors.isNotEmpty()) {
                            item { SectionLabel("Врачи") }
                            // Keys carry a role prefix so a doctor and a patient with the same id
                            // still get distinct LazyColumn keys.
                            items(filteredDoctors, key = { "doctor-${it.id}" }) { contact ->
                                ContactRow(
                                    contact = contact,
                                    icon = Icons.Default.MedicalServices,
                                    enabled = !saving,
                                    onClick = { onSelect(contact) },
                                )
                            }
                        }
                        if (filteredPatients.isNotEmpty()) {
                            item { SectionLabel("Пациенты") }
                            items(filteredPatients, key = { "patient-${it.id}" }) { contact ->
                                ContactRow(
                                    contact = contact,
                                    icon = Icons.Default.Favorite,
                                    enabled = !saving,
                                    onClick = { onSelect(contact) },
                                )
                            }
                        }
                    }
                }

                // Rows stay visible during saving but are disabled, and this indicator sits below
                // them.
                if (saving) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }

                // Cancel is disabled while saving, but the Dialog's own dismiss request still
                // calls onDismiss.
                TextButton(
                    onClick = onDismiss,
                    enabled = !saving,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Отмена", fontWeight = FontWeight.SemiBold) }
            }
        }
    }
}

/**
 * Dim bold header for a list group, drawn at half the alpha of onSurfaceVariant.
 */
@Composable
internal fun SectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = spaceMd),
        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
    )
}

@Composable
private fun ContactRow(
    contact: MessageContact,
    icon: ImageVector,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Each row sits on its own tinted, rounded tile with no elevation, so rows read as separate
    // cards within the list.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(radiusTile),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.46f),
        tonalElevation = elevationNone,
        shadowElevation = elevationNone,
    ) {
        // When the row is disabled, null is passed instead of the click callback.
        AppListRow(
            title = contact.name,
            icon = icon,
            subtitle = contact.roleSubtitle(),
            onClick = if (enabled) onClick else null,
        )
    }
}

/**
 * Only contacts whose role is exactly "doctor" get a subtitle. For example, a character name of "
 * Chief  " becomes "Chief", while an all-space name gives null.
 */
private fun MessageContact.roleSubtitle(): String? {
    if (role != "doctor") return null
    return characterName?.trim()?.takeIf { it.isNotEmpty() }
}

/**
 * Does a case-insensitive substring match on label, name, email and the optional characterName.
 * Both sides go through Kotlin's locale-independent lowercase. An empty trimmed query returns the
 * input list unchanged, not a copy. For example, the query " Card " becomes "card" and keeps a
 * contact whose label is "Cardiology".
 */
private fun filterContacts(contacts: List<MessageContact>, query: String): List<MessageContact> {
    val normalized = query.trim().lowercase()
    if (normalized.isEmpty()) return contacts
    return contacts.filter { contact ->
        contact.label.lowercase().contains(normalized) ||
            contact.name.lowercase().contains(normalized) ||
            contact.email.lowercase().contains(normalized) ||
            (contact.characterName?.lowercase()?.contains(normalized) == true)
    }
}
