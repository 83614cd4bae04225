/*
 * Draws the player's thread list from ThreadListViewModel state. A disposable effect loads the
 * list and keeps polling while the screen is composed. A second effect turns view-model events
 * into navigation. Threads are filtered by the selected section on the client. The body then shows
 * a spinner, an error, or the list. The contact and group pickers are drawn on top when their
 * state flags are set, and ThreadListItem draws each row.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import ru.norvotix.messages.core.design.component.AppCard
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.chat.ThreadListEvent
import ru.norvotix.messages.feature.chat.ThreadListViewModel
import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.MessageContacts
import ru.norvotix.messages.feature.chat.data.MessageSection
import ru.norvotix.messages.feature.chat.data.filterThreadsByMessageSection

@Composable
fun ThreadListScreen(
    onOpenThread: (Long) -> Unit,
    onBack: () -> Unit,
    viewModel: ThreadListViewModel = hiltViewModel(),
) {
    // Collecting as state recomposes the screen on every update from load, polling, pickers or
    // creation.
    val state by viewModel.uiState.collectAsState()
    // Loads on entry (also when coming back from a chat) and refreshes while the screen is shown.
    DisposableEffect(viewModel) {
        // load runs before startPolling, so the list is fetched at once and then every 15 s.
        // onDispose stops the loop so no refresh runs once the screen leaves composition. Keying
        // on viewModel reruns the effect only if the instance changes.
        viewModel.load()
        viewModel.startPolling()
        onDispose { viewModel.stopPolling() }
    }
    LaunchedEffect(viewModel) {
        // Only threads created from a picker arrive here. A tap on a row calls onOpenThread
        // directly.
        viewModel.events.collect { event ->
            when (event) {
                is ThreadListEvent.NavigateToThread -> onOpenThread(event.threadId)
            }
        }
    }
    // state.threads keeps all sections, and filtering is repeated on each recomposition, so
    // switching tabs needs no request.
    val threads = filterThreadsByMessageSection(state.threads, state.selectedSection)

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Detail(
                    title = "Сообщения",
                    onBack = onBack,
                    subtitle = if (state.unreadCount > 0) "Непрочитанных диалогов: ${state.unreadCount}" else null,
                ),
            ) {
                // Each button only opens its picker; the view model also starts loading contacts.
                IconButton(onClick = viewModel::openContactPicker) {
                    Icon(Icons.Default.PersonAdd, contentDescription = "Новый диалог")
                }
                IconButton(onClick = viewModel::openGroupPicker) {
                    Icon(Icons.Default.GroupAdd, contentDescription = "Создать группу")
                }
            }
        },
        scrollable = false,
    ) {
        // The switcher only changes selectedSection; the filtered list follows on recomposition.
        MessageSectionSwitcher(
            selected = state.selectedSection,
            onSelected = viewModel::selectSection,
            modifier = Modifier.padding(bottom = 12.dp),
        )
        // A load error shows in place of the list only while no threads are known; later refresh
        // errors keep the last list.
        when {
            // This checks the unfiltered state.threads, so the spinner shows only when nothing has
            // been loaded yet, not when the current tab is empty.
            state.isLoading && state.threads.isEmpty() -> AppLoadingState()
            // The open group picker is excluded because errorMessage then holds a creation error,
            // which the dialog shows. The !! relies on the null check earlier in the same
            // condition.
            state.errorMessage != null && state.threads.isEmpty() && !state.groupPickerVisible -> AppErrorState(
                message = state.errorMessage!!,
                onRetry = viewModel::load,
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The hint is the first item in the groups tab, whether or not any groups exist.
                if (state.selectedSection == MessageSection.GROUPS) {
                    item(key = "groups-hint") {
                        Text(
                            text = "Создайте группу для общей переписки с другими игроками.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                // Emptiness is judged on the filtered list. With five direct threads and no
                // groups, the groups tab shows the hint and then this empty state.
                if (threads.isEmpty()) {
                    item(key = "empty") {
                        AppEmptyState(
                            icon = Icons.Filled.MailOutline,
                            title = "Нет активных диалогов",
                            subtitle = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = 24.dp),
                        )
                    }
                }
                // Keying by thread id keeps each row's identity when polling replaces the list.
                items(threads, key = { it.id }) { thread ->
                    ThreadListItem(thread = thread, onClick = { onOpenThread(thread.id) })
                }
            }
        }
    }

    if (state.contactPickerVisible) {
        // directCreating is passed as saving, and picking a contact starts a direct thread with
        // that contact's id.
        ContactPickerDialog(
            doctors = state.doctors,
            patients = state.patients,
            loading = state.contactsLoading,
            saving = state.directCreating,
            error = state.contactsError,
            onDismiss = viewModel::dismissContactPicker,
            onRetry = viewModel::loadContacts,
            onSelect = { contact -> viewModel.startDirectThread(contact.id) },
        )
    }
    if (state.groupPickerVisible) {
        // The group dialog receives two errors: errorMessage for a failed creation and
        // contactsError for a failed contact load. Both picker dialogs retry through loadContacts.
        GroupPickerDialog(
            create = true,
            contacts = MessageContacts(state.doctors, state.patients),
            loading = state.contactsLoading,
            saving = state.groupSaving,
            error = state.errorMessage,
            contactsError = state.contactsError,
            onDismiss = viewModel::dismissGroupPicker,
            onRetry = viewModel::loadContacts,
            onSave = viewModel::createGroup,
        )
    }
}

/**
 * One thread of the list: title, subtitle, the last message and its time; an unread thread gets a
 * bold title and a dot.
 */
@Composable
internal fun ThreadListItem(thread: ChatThread, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    // An unread thread is highlighted on the card as well as by the bold title and the dot.
    AppCard(onClick = onClick, highlighted = thread.hasUnread) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column the width left over, so the time and dot column
            // keeps its natural size.
            Column(Modifier.weight(1f)) {
                Text(
                    text = thread.title,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = if (thread.hasUnread) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A null or blank subtitle adds no row, rather than an empty line.
                thread.subtitle?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.labelSmall, color = colors.onSurfaceVariant, maxLines = 1)
                }
                // The preview is limited to two lines and ellipsized; a blank preview is skipped.
                thread.preview?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            Column(horizontalAlignment = Alignment.End) {
                // meta is shown only when present.
                thread.meta?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = colors.onSurfaceVariant) }
                if (thread.hasUnread) {
                    Surface(
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .size(10.dp),
                        shape = CircleShape,
                        color = colors.primary,
                    ) {}
                }
            }
        }
    }
}
