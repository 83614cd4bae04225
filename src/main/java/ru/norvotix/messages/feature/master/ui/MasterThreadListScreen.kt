package ru.norvotix.messages.feature.master.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ru.norvotix.messages.core.design.component.AppEmptyState
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.chat.data.filterThreadsByMessageSection
import ru.norvotix.messages.feature.chat.ui.GroupPickerDialog
import ru.norvotix.messages.feature.chat.ui.MessageSectionSwitcher
import ru.norvotix.messages.feature.chat.ui.ThreadListItem
import ru.norvotix.messages.feature.master.MasterThreadListViewModel

/** All players' chats for masters, by section (reception with anonymous questions, groups, personal). */
@Composable
fun MasterThreadListScreen(
    onOpenThread: (Long) -> Unit,
    onBack: () -> Unit,
    viewModel: MasterThreadListViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    // Loads on entry, also when coming back from a chat.
    LaunchedEffect(viewModel) { viewModel.load() }
    val threads = filterThreadsByMessageSection(state.threads, state.selectedSection, master = true)

    AppScreenScaffold(
        topBar = {
            AppTopBar(
                mode = TopBarMode.Detail(
                    title = "Чаты игроков",
                    onBack = onBack,
                    subtitle = if (state.unreadCount > 0) "Непрочитанных диалогов: ${state.unreadCount}" else null,
                ),
            ) {
                IconButton(onClick = viewModel::openGroupPicker) {
                    Icon(Icons.Default.GroupAdd, contentDescription = "Создать группу")
                }
                IconButton(onClick = viewModel::load, enabled = !state.isLoading) {
                    Icon(Icons.Default.Refresh, contentDescription = "Обновить")
                }
            }
        },
        scrollable = false,
    ) {
        MessageSectionSwitcher(
            selected = state.selectedSection,
            onSelected = viewModel::selectSection,
            modifier = Modifier.padding(bottom = 12.dp),
            master = true,
        )
        // A load error replaces the list only while no threads are known.
        when {
            state.isLoading && state.threads.isEmpty() -> AppLoadingState()
            state.errorMessage != null && state.threads.isEmpty() -> AppErrorState(state.errorMessage!!, viewModel::load)
            else -> LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (threads.isEmpty()) {
                    item(key = "empty") {
                        AppEmptyState(title = "Нет активных диалогов", icon = Icons.Filled.MailOutline)
                    }
                }
                items(threads, key = { it.id }) { thread ->
                    ThreadListItem(thread = thread, onClick = { onOpenThread(thread.id) })
                }
            }
        }
    }

    if (state.groupPickerVisible) {
        GroupPickerDialog(
            create = true,
            contacts = state.contacts,
            loading = state.contactsLoading,
            saving = state.groupSaving,
            error = state.groupError,
            contactsError = state.contactsError,
            onDismiss = viewModel::dismissGroupPicker,
            onRetry = viewModel::loadContacts,
            onSave = viewModel::createGroup,
        )
    }
}
