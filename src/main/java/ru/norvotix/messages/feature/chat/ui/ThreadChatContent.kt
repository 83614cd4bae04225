/*
 * Renders one chat thread screen: a top bar with thread actions, a bottom-anchored message list
 * with a history footer, the composer, and the dialogs for message actions, group members and
 * adding members. Data arrives as ChatUiState, and every user action is passed to
 * ThreadChatViewModel. Loading, realtime start and all local UI state are keyed on threadId, so
 * switching threads restarts them, and stopRealtime runs when the screen leaves composition. A
 * snapshotFlow over the list's scroll position tracks whether the viewer is at the newest message
 * and decides when to request older messages.
 */
package ru.norvotix.messages.feature.chat.ui

import android.content.ClipData
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.PeopleAlt
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.design.component.AppErrorState
import ru.norvotix.messages.core.design.component.AppLoadingState
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.feature.chat.ChatUiState
import ru.norvotix.messages.feature.chat.ThreadChatViewModel
import ru.norvotix.messages.feature.chat.data.ChatMessage
import ru.norvotix.messages.feature.chat.data.MessageActionKind
import ru.norvotix.messages.feature.chat.data.canBeModifiedIn
import ru.norvotix.messages.feature.chat.data.isOwnedBy
import kotlinx.coroutines.launch

@Composable
fun ThreadChatContent(
    threadId: Long,
    onBack: () -> Unit,
    state: ChatUiState,
    viewModel: ThreadChatViewModel,
) {
    val context = LocalContext.current
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    // The draft survives configuration changes through rememberSaveable and starts empty again for
    // a different threadId.
    var messageText by rememberSaveable(threadId) { mutableStateOf("") }
    // Holds the tapped message as it was at tap time; the actions dialog looks up its current copy
    // by id.
    var selectedMessage by remember(threadId) { mutableStateOf<ChatMessage?>(null) }
    var manageMembers by remember(threadId) { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // Starts true so the first batch of messages scrolls to the newest one.
    var atBottom by remember(threadId) { mutableStateOf(true) }
    // Set only around the programmatic scrollToItem, so the scroll collector does not rewrite
    // atBottom from the intermediate positions of that jump.
    var automaticScroll by remember(threadId) { mutableStateOf(false) }
    // The scroll collector below is keyed only on listState and threadId, so it reads history
    // flags and hasMore through this reference to see current values without restarting.
    val latestState by rememberUpdatedState(state)
    val thread = state.thread
    // Back navigation is swallowed while a message action is running
    BackHandler(enabled = state.isMessageActionInProgress) {}
    LaunchedEffect(threadId) { viewModel.loadThread(threadId) }
    DisposableEffect(threadId) {
        viewModel.startRealtime(threadId)
        onDispose { viewModel.stopRealtime() }
    }
    // A toast is shown only when a thread is already loaded; without a thread the same error is
    // shown full screen by AppErrorState, so it is not cleared here.
    LaunchedEffect(state.errorMessage, state.thread != null) {
        state.errorMessage?.takeIf { state.thread != null }?.let { message ->
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            viewModel.clearError()
        }
    }
    // The four values are packed into one list, so snapshotFlow emits whenever any of them changes
    // and skips emissions that are equal to the previous one.
    LaunchedEffect(listState, threadId) {
        // Starting at 0/0 means the first emission at the newest item is not treated as movement
        // toward history.
        var previousIndex = 0
        var previousOffset = 0
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            listOf(
                listState.firstVisibleItemIndex,
                listState.firstVisibleItemScrollOffset,
                if (listState.isScrollInProgress) 1 else 0,
                if (layoutInfo.visibleItemsInfo.any { it.key == "history" }) 1 else 0,
            )
        }.collect { (index, offset, scrolling, historyVisible) ->
            // The list is reversed, so index 0 is the newest message
            if (!automaticScroll) {
                // With a reversed layout, index 0 is the item at the bottom, so only that index
                // counts as being at the newest message.
                atBottom = index == 0
            }
            // In the reversed list, a larger index, or a larger offset within the same item, means
            // scrolling up toward older messages. For example, index 3 offset 40 to index 3 offset
            // 90 counts as movement, and index 3 to index 2 does not.
            val movedTowardsHistory = index > previousIndex || (index == previousIndex && offset > previousOffset)
            val latest = latestState
            // Older messages are requested only while the history footer is visible, the user is
            // scrolling upward, no page is already loading, no history error is pending (retry
            // then goes through the footer button), and the metadata says more exist.
            if (historyVisible == 1 && scrolling == 1 && movedTowardsHistory &&
                !latest.historyLoading && latest.historyError == null &&
                latest.thread?.messagesMeta?.hasMore == true
            ) {
                viewModel.loadOlderMessages()
            }
            // Stored after the check, so the next emission is compared with this position.
            previousIndex = index
            previousOffset = offset
        }
    }
    // Follow new messages when already at the bottom or when the viewer sent the last one
    LaunchedEffect(state.messages.lastOrNull()?.id) {
        // Keyed on the last message id, so this fires when a newer message is appended or the
        // thread first loads. Prepending older pages keeps the last id unchanged and causes no
        // jump. The viewer's own message forces a scroll even when they had scrolled up.
        if (state.messages.isNotEmpty() && (atBottom || state.messages.last().isOwnedBy(state.viewerId))) {
            automaticScroll = true
            // Item 0 is the newest message because the list is reversed.
            listState.scrollToItem(0)
            automaticScroll = false
        }
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        AppTopBar(
            mode = TopBarMode.Detail(
                title = state.participant?.name ?: "Диалог",
                onBack = { if (!viewModel.uiState.value.isMessageActionInProgress) onBack() },
            ),
        ) {
            if (thread?.category == "group") {
                IconButton(onClick = { manageMembers = true }) {
                    Icon(Icons.Default.PeopleAlt, contentDescription = "Участники чата")
                }
                // Adding members is offered only when the thread allows managing members; the
                // member list icon shows for every group.
                if (thread.canManageMembers) {
                    IconButton(onClick = viewModel::openGroupPicker) {
                        Icon(Icons.Default.PersonAdd, contentDescription = "Добавить участников")
                    }
                }
            }
            // The read toggle is hidden only when the viewer is master and the thread is a player
            // conversation. When the thread has unread messages it offers markRead with DoneAll,
            // otherwise markUnread with MailOutline.
            if (thread != null && (!viewModel.master || !thread.isPlayerConversation)) {
                IconButton(
                    onClick = if (thread.hasUnread) viewModel::markRead else viewModel::markUnread,
                ) {
                    Icon(
                        if (thread.hasUnread) Icons.Default.DoneAll else Icons.Default.MailOutline,
                        contentDescription = if (thread.hasUnread) "Отметить прочитанным" else "Отметить непрочитанным",
                    )
                }
            }
        }
        when {
            // Branch order matters: loading wins, and the full error screen appears only without a
            // thread. When a thread exists and an error is set, the list still shows and the error
            // goes to the toast.
            state.isLoading -> AppLoadingState(Modifier.weight(1f))
            state.errorMessage != null && thread == null -> AppErrorState(
                message = state.errorMessage,
                onRetry = { viewModel.loadThread(threadId) },
                modifier = Modifier.weight(1f),
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                state = listState,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                reverseLayout = true,
                verticalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // asReversed gives a reversed view of the messages, and with reverseLayout the
                // last message in state lands at index 0, at the bottom. Keys by id keep item
                // identity stable when older pages are prepended.
                items(
                    items = state.messages.asReversed(),
                    key = { it.id },
                ) { message ->
                    ChatMessageBubble(
                        message = message,
                        viewerId = state.viewerId,
                        showAuthorLabel = thread?.category == "group",
                        onClick = { selectedMessage = message },
                    )
                }
                // Declared after all messages, so it has the highest index and sits at the visual
                // top. Its "history" key is what the scroll collector looks for. Its states are
                // checked in order: loading spinner, error with retry, load-more button,
                // start-of-history label, then an empty-thread hint.
                item(key = "history") {
                    when {
                        state.historyLoading -> Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
                        }
                        state.historyError != null -> Column {
                            Text(state.historyError, color = MaterialTheme.colorScheme.error)
                            TextButton(onClick = viewModel::loadOlderMessages) {
                                Text("Повторить")
                            }
                        }
                        thread?.messagesMeta?.hasMore == true -> TextButton(
                            onClick = viewModel::loadOlderMessages,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text("Загрузить ещё")
                        }
                        state.messages.isNotEmpty() -> Text(
                            "Начало переписки",
                            style = MaterialTheme.typography.labelSmall,
                        )
                        else -> ChatHintCard("Сообщений пока нет")
                    }
                }
                // Added after the history footer, so when present it appears above it at the very
                // top.
                state.hint?.let { item(key = "hint") { ChatHintCard(it) } }
            }
        }
        // The composer appears only when the thread allows replies; a loaded thread without reply
        // rights shows an explanatory hint instead.
        if (thread?.canReply == true) {
            ChatComposer(
                text = messageText,
                onTextChange = { messageText = it },
                onSend = {
                    if (messageText.isNotBlank()) {
                        // Blank drafts are ignored, and the draft is cleared right after handing
                        // it to the view model, whatever the send outcome.
                        viewModel.sendMessage(threadId, messageText)
                        messageText = ""
                    }
                },
                isSending = state.isSending,
            )
        } else if (thread != null) {
            ChatHintCard("Это входящий канал анонимных вопросов. Ответ здесь не отправляется.")
        }
    }
    selectedMessage?.let { selected ->
        val currentMessage = state.messages.firstOrNull { it.id == selected.id }
        val editable = currentMessage?.canBeModifiedIn(thread, state.viewerId, viewModel.master) == true
        MessageActionsDialog(
            canModify = editable,
            onDismiss = { selectedMessage = null },
            onCopy = {
                scope.launch {
                    // setClipEntry is a suspend function, so it runs in the composition scope and
                    // the dialog closes after the clipboard is set.
                    clipboard.setClipEntry(ClipEntry(ClipData.newPlainText("message", selected.text)))
                    selectedMessage = null
                }
            },
            onEdit = {
                viewModel.openMessageAction(selected.id, MessageActionKind.EDIT)
                selectedMessage = null
            },
            onDelete = {
                viewModel.openMessageAction(selected.id, MessageActionKind.DELETE)
                selectedMessage = null
            },
        )
    }
    val messageAction = state.messageAction
    if (messageAction != null) {
        // Only EDIT opens the edit dialog; any other kind opens the delete confirmation.
        if (messageAction.kind == MessageActionKind.EDIT) {
            EditMessageDialog(
                action = messageAction,
                isSaving = state.isMessageActionInProgress,
                onDismiss = viewModel::dismissMessageAction,
                onTextChange = viewModel::changeMessageText,
                onSave = viewModel::confirmMessageAction,
            )
        } else {
            DeleteMessageDialog(
                action = messageAction,
                isDeleting = state.isMessageActionInProgress,
                onDismiss = viewModel::dismissMessageAction,
                onConfirm = viewModel::confirmMessageAction,
            )
        }
    }
    // Requires a loaded thread because the dialog receives the thread itself.
    if (manageMembers && thread != null) {
        GroupMembersDialog(
            thread = thread,
            currentUserId = state.viewerId,
            onDismiss = { manageMembers = false },
        )
    }
    // Current member ids are passed as excludedIds. The trailing lambda ignores its first argument
    // and forwards only the selected ids to addGroupMembers.
    if (state.groupPickerVisible && thread != null) {
        GroupPickerDialog(
            false,
            contacts = state.contacts,
            excludedIds = thread.members.map { it.id }.toSet(),
            loading = state.contactsLoading,
            saving = state.groupSaving,
            error = state.groupError,
            onDismiss = viewModel::dismissGroupPicker,
            onRetry = viewModel::loadGroupContacts,
        ) { _, selectedIds -> viewModel.addGroupMembers(selectedIds) }
    }
}
