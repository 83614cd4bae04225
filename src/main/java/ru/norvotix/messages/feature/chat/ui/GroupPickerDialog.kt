/*
 * Two Compose dialogs for group chats: a picker for choosing doctors and patients, either to
 * create a group or to add them to one, and a read-only list of a thread's members. The picker
 * keeps the group name, the search query and the selected ids as remembered local state. It builds
 * the offered participants from the contacts and passes the trimmed name plus the chosen ids to
 * onSave. PickerContactRow holds no state of its own: it gets the current selection and reports a
 * whole new set, which the picker writes back into selectedIds. The members dialog sorts the owner
 * first, then the current user, then everyone else by name.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.MessageContact
import ru.norvotix.messages.feature.chat.data.MessageContacts
import ru.norvotix.messages.feature.chat.data.MessageGroupMember

@Composable
fun GroupPickerDialog(
    create: Boolean, contacts: MessageContacts, excludedIds: Set<Long> = emptySet(),
    loading: Boolean, saving: Boolean, error: String?, contactsError: String? = null,
    onDismiss: () -> Unit, onRetry: () -> Unit, onSave: (String, List<Long>) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var query by remember { mutableStateOf("") }
    // This set can hold ids that are no longer offered, for example after contacts reload or
    // excludedIds grows, so the code reads effectiveSelectedIds instead.
    var selectedIds by remember { mutableStateOf<Set<Long>>(emptySet()) }

    // A contact is offered only if its role is exactly "doctor" or "patient" and its id is not in
    // excludedIds. Any other entry in either list is dropped.
    val availableParticipants = (contacts.doctors + contacts.patients)
        .filter { it.id !in excludedIds && listOf("doctor", "patient").contains(it.role) }
    val availableIds = availableParticipants.mapTo(mutableSetOf()) { it.id }
    // Example: selectedIds {1,2,5} and availableIds {1,2,3} give {1,2}, so the counter shows 2 and
    // onSave gets [1,2]. Id 5 stays in selectedIds, so it appears checked again if that contact
    // becomes available.
    val effectiveSelectedIds = selectedIds.intersect(availableIds)

    // While saving, outside taps and back presses are ignored and Cancel is disabled, so the
    // dialog cannot close mid-save. Confirm also needs loading finished, no contactsError, at
    // least one effective selection and, in create mode only, a non-blank name.
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        confirmButton = {
            TextButton(
                onClick = { onSave(name.trim(), effectiveSelectedIds.toList()) },
                enabled = !saving && !loading && contactsError == null && effectiveSelectedIds.isNotEmpty() && (!create || name.isNotBlank())
            ) {
                Text(if (saving) "Сохраняем…" else if (create) "Создать" else "Добавить")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !saving) { Text("Отмена") } },
        title = {
            Text(if (create) "Создать группу" else "Добавить игроков")
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The name field exists only in create mode. Input is cut to 100 characters, and
                // the name is trimmed only when passed to onSave.
                if (create) {
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it.take(100) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !saving,
                        label = { Text("Название создаваемой группы") },
                        singleLine = true
                    )
                }
                Text("Добавленные врачи и пациенты сразу получат доступ к переписке.", style = MaterialTheme.typography.bodySmall)
                // The query is trimmed and matched case-insensitively against name, label, email
                // and characterName joined by spaces. An empty query matches everyone, and a query
                // can span two fields, e.g. "ann lee" matches name "Ann" with label "Lee".
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving && !loading,
                    placeholder = { Text("Поиск: имя, телефон, email или ник") },
                    singleLine = true
                )
                (contactsError ?: error)?.let { message ->
                    Text(message, color = MaterialTheme.colorScheme.error)
                    // Only one message shows: contactsError wins when both are set, and the retry
                    // button appears for either.
                    TextButton(onClick = onRetry, enabled = !saving) { Text("Повторить") }
                }
                // While loading, the list is replaced by a progress bar and the search field is
                // disabled.
                if (loading) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().heightIn(max = 300.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // The LazyColumn content lambda registers all items in one pass, so this
                        // flag reliably tells whether any role group added rows before the empty
                        // placeholder is decided.
                        var renderedAny = false
                        listOf("doctor" to "Врачи", "patient" to "Пациенты").forEach { roleGroup ->
                            val role = roleGroup.first
                            val groupTitle = roleGroup.second
                            // Each role group filters the offered participants again and keeps
                            // only that role's matches, so doctors always come before patients.
                            val shown = availableParticipants.filter { c ->
                                val text = listOf(c.name, c.label, c.email, c.characterName.orEmpty()).joinToString(" ")
                                c.role == role && text.contains(query.trim(), ignoreCase = true)
                            }
                            if (shown.isNotEmpty()) {
                                // Header and placeholder keys are strings, so they cannot clash
                                // with the Long contact ids used as row keys.
                                item(key = "header-$role") {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Icon(if (role == "doctor") Icons.Filled.MedicalServices else Icons.Filled.Favorite, null, modifier = Modifier.size(18.dp))
                                        Text("$groupTitle (${shown.size})", modifier = Modifier.padding(8.dp), fontWeight = FontWeight.Bold)
                                    }
                                }
                                // Rows get the effective set, so the first toggle writes back a
                                // set without stale ids.
                                items(shown, key = { it.id }) { contact ->
                                    PickerContactRow(
                                        contact = contact,
                                        enabled = !saving,
                                        selected = effectiveSelectedIds,
                                        onSelectedChange = { selectedIds = it }
                                    )
                                }
                                renderedAny = true
                            }
                        }
                        if (!renderedAny) {
                            item(key = "empty") {
                                Text(
                                    "Ничего не найдено",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }
                }
                // Counts the effective selection, matching what onSave would receive.
                Text("Выбрано: ${effectiveSelectedIds.size}", style = MaterialTheme.typography.labelMedium)
            }
        }
    )
}

/**
 * Shows members with an initial avatar, a name, a role and an admin or participant tag; it only
 * reads the thread and never changes it.
 */
@Composable
fun GroupMembersDialog(thread: ChatThread, currentUserId: Long?, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } },
        title = { Text("Участники (${thread.members.size})") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(thread.subject, color = MaterialTheme.colorScheme.primary)
                LazyColumn(
                    modifier = Modifier.heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The sort key is 0 for the owner, 1 for the current user and 2 for everyone
                    // else, with ties broken by lower-cased name. Example: owner "Zoe", you "Bob",
                    // others "Carl" and "amy" give Zoe, Bob, amy, Carl. An owner who is also the
                    // current user gets 0.
                    items(thread.members.sortedWith(compareBy<MessageGroupMember> { if (it.id == thread.ownerId) 0 else if (it.id == currentUserId) 1 else 2 }.thenBy { it.name.lowercase() }), key = { it.id }) { member ->
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Surface(shape = MaterialTheme.shapes.extraLarge, color = MaterialTheme.colorScheme.secondaryContainer) {
                                // An empty name falls back to "?".
                                Text(member.name.firstOrNull()?.uppercase() ?: "?", modifier = Modifier.padding(12.dp), fontWeight = FontWeight.Bold)
                            }
                            Column(Modifier.weight(1f)) {
                                Text(if (member.id == currentUserId) "${member.name} (вы)" else member.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // Only the first character is upper-cased, e.g. "doctor" becomes
                                // "Doctor".
                                Text(member.role.replaceFirstChar { it.uppercase() }, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            // Disabled with a no-op click, so the chip acts only as a label.
                            AssistChip(
                                onClick = {},
                                enabled = false,
                                label = { Text(if (member.id == thread.ownerId) "Админ" else "Участник") }
                            )
                        }
                    }
                }
            }
        }
    )
}

/**
 * One selectable line. Tapping the row or the checkbox reports the new selection set without
 * changing anything locally.
 */
@Composable
private fun PickerContactRow(contact: MessageContact, enabled: Boolean, selected: Set<Long>, onSelectedChange: (Set<Long>) -> Unit) {
    val checked = contact.id in selected
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled) {
            // A row tap flips the current state, while the checkbox below uses the value it
            // requests; both build the new set from the same `selected` snapshot.
            onSelectedChange(if (checked) selected - contact.id else selected + contact.id)
        }.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(checked = checked, onCheckedChange = { on -> onSelectedChange(if (on) selected + contact.id else selected - contact.id) }, enabled = enabled)
        // Any role other than "doctor" gets the heart prefix, but the picker only passes doctors
        // and patients here.
        Text(if (contact.role == "doctor") "👨‍⚕️ ${contact.name}" else "❤️ ${contact.name}", modifier = Modifier.padding(horizontal = 8.dp))
    }
}
