/*
 * Drives one chat thread screen: it loads a thread through the repository, keeps it in a single
 * ChatUiState flow, and changes that state for sending, history paging, editing and deleting
 * messages, read marks and group members. Each request runs in viewModelScope and writes its
 * result only if activeThreadId still equals the thread that started it, so answers for a thread
 * no longer shown are dropped. Message actions follow an order: openMessageAction creates a draft,
 * changeMessageText edits it, and confirmMessageAction sends it through modifyMessage.
 * startRealtime and stopRealtime bracket the live period, feeding realtime updates and a 15-second
 * poll into the same state.
 */
package ru.norvotix.messages.feature.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.repository.AuthRepository
import ru.norvotix.messages.feature.chat.data.ChatHistory
import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.ChatThreadRepository
import ru.norvotix.messages.feature.chat.data.GroupChatRepository
import ru.norvotix.messages.feature.chat.data.MessageActionDraft
import ru.norvotix.messages.feature.chat.data.MessageActionKind
import ru.norvotix.messages.feature.chat.data.canBeModifiedIn

/**
 * master is passed to canBeModifiedIn for every edit or delete check, and together with a player
 * conversation it turns read and unread marking into a no-op.
 */
open class ThreadChatViewModel(
    private val repository: ChatThreadRepository,
    private val chatRealtimeSync: ChatRealtimeSync,
    private val authRepository: AuthRepository,
    val master: Boolean,
) : ViewModel() {

    /**
     * The viewer id comes from the cached user when the ViewModel is built and stays null if no
     * user is cached; loadThread reads it again when it resets the state.
     */
    protected val mutableState = MutableStateFlow(
        ChatUiState(viewerId = authRepository.getCachedUser()?.id),
    )

    val uiState: StateFlow<ChatUiState> = mutableState.asStateFlow()

    /**
     * The thread the screen currently targets; every callback compares against it before writing,
     * and stopRealtime sets it to null so late results are ignored.
     */
    private var activeThreadId: Long? = null

    private var realtimeJob: Job? = null

    private var pollingJob: Job? = null

    /**
     * Set by markUnread and cleared by markRead, sendMessage and switching threads; while set,
     * markAutomatically does not mark the thread read again after a refresh.
     */
    private var manuallyUnread = false

    fun loadThread(threadId: Long) {
        activeThreadId = threadId

        val current = mutableState.value.thread

        // Reopening the thread already shown only refreshes it, so the loaded history, drafts and
        // flags survive.
        if (current?.id == threadId) {
            viewModelScope.launch {
                refreshThread(threadId)
            }
            return
        }

        manuallyUnread = false

        // A different thread replaces the whole state, so the previous thread's messages, action
        // draft, errors and group picker are discarded and the screen shows loading.
        mutableState.value = ChatUiState(
            isLoading = true,
            viewerId = authRepository.getCachedUser()?.id,
        )

        viewModelScope.launch {
            when (val result = repository.getThread(threadId)) {
                is AppResult.Success -> {
                    if (activeThreadId == threadId) {
                        applyThread(result.data)
                        markAutomatically(threadId)
                    }
                }

                is AppResult.Error -> {
                    if (activeThreadId == threadId) {
                        mutableState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = result.message,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * ChatHistory.merge combines the incoming page with the current thread, and isLoading is
     * cleared on every apply, so any successful response also ends the initial load.
     */
    private fun applyThread(
        thread: ChatThread,
        prepend: Boolean = false,
    ) {
        mutableState.update {
            it.copy(
                isLoading = false,
                thread = ChatHistory.merge(
                    previous = it.thread,
                    incoming = thread,
                    prepend = prepend,
                ),
            )
        }
    }

    /**
     * Pages backwards from messagesMeta.beforeId; it returns early without a thread, an active id,
     * a cursor, or while a load is running or hasMore is not true.
     */
    fun loadOlderMessages() {
        val state = mutableState.value
        val threadId = activeThreadId ?: return
        // For example, with beforeId 120 the request asks for messages before 120, and the result
        // is prepended only if beforeId is still 120 when it arrives.
        val cursor = state.thread?.messagesMeta?.beforeId ?: return

        // One history page at a time, and none while the initial thread load is running.
        if (state.historyLoading || state.isLoading) {
            return
        }

        if (state.thread?.messagesMeta?.hasMore != true) {
            return
        }

        mutableState.update {
            it.copy(
                historyLoading = true,
                historyError = null,
            )
        }

        viewModelScope.launch {
            when (
                val result = repository.getThread(
                    threadId = threadId,
                    beforeId = cursor,
                )
            ) {
                is AppResult.Success -> {
                    // Drop the page if the loaded history no longer starts at this cursor.
                    if (
                        activeThreadId == threadId &&
                        mutableState.value.thread?.messagesMeta?.beforeId == cursor
                    ) {
                        applyThread(
                            thread = result.data,
                            prepend = true,
                        )
                    }
                }

                is AppResult.Error -> {
                    if (activeThreadId == threadId) {
                        mutableState.update {
                            it.copy(
                                historyError = result.message,
                            )
                        }
                    }
                }
            }

            // The flag is cleared on both success and error, but only while the same thread is
            // still shown.
            if (mutableState.value.thread?.id == threadId) {
                mutableState.update {
                    it.copy(historyLoading = false)
                }
            }
        }
    }

    /**
     * Sends trimmed text; blank text, a thread other than the active one, a thread without
     * canReply or a send already running make it a no-op.
     */
    fun sendMessage(
        threadId: Long,
        text: String,
    ) {
        val clean = text.trim()

        if (clean.isEmpty()) {
            return
        }

        if (activeThreadId != threadId) {
            return
        }

        val thread = mutableState.value.thread ?: return

        if (!thread.canReply) {
            return
        }

        // isSending allows one send at a time; it is reset only while the same thread is shown.
        if (mutableState.value.isSending) {
            return
        }

        // Writing a message cancels a manual unread mark, so later refreshes may mark the thread
        // read again.
        manuallyUnread = false

        mutableState.update {
            it.copy(
                isSending = true,
                errorMessage = null,
            )
        }

        viewModelScope.launch {
            when (val result = repository.sendMessage(threadId, clean)) {
                is AppResult.Success -> {
                    if (activeThreadId == threadId) {
                        applyThread(result.data)
                    }
                }

                is AppResult.Error -> {
                    if (activeThreadId == threadId) {
                        mutableState.update {
                            it.copy(
                                errorMessage = result.message,
                            )
                        }
                    }
                }
            }

            if (mutableState.value.thread?.id == threadId) {
                mutableState.update {
                    it.copy(isSending = false)
                }
            }
        }
    }

    /**
     * Only acts when the open draft is an EDIT for this message; validationError runs on the given
     * text before anything is sent.
     */
    fun updateMessage(
        threadId: Long,
        messageId: Long,
        text: String,
    ) {
        val action = mutableState.value.messageAction
        if (action?.kind != MessageActionKind.EDIT || action.message.id != messageId) return
        val validationError = action.copy(text = text).validationError()
        if (validationError != null) {
            actionError(validationError)
            return
        }
        // Unchanged text closes the draft without a request; this comparison uses the untrimmed
        // text, while the request sends the trimmed one.
        if (text == action.message.text) {
            dismissMessageAction()
            return
        }
        modifyMessage(threadId, messageId) {
            repository.updateMessage(threadId, messageId, text.trim())
        }
    }

    /**
     * Requires an open DELETE draft; modifyMessage then checks that the draft belongs to this
     * message id.
     */
    fun deleteMessage(threadId: Long, messageId: Long) {
        val action = mutableState.value.messageAction
        if (action?.kind != MessageActionKind.DELETE) return
        modifyMessage(threadId, messageId) {
            repository.deleteMessage(threadId, messageId)
        }
    }

    /**
     * Shared path for edit and delete: it rechecks the active thread, the running flag and the
     * draft's message id, sets isMessageActionInProgress, runs the request and hands the result to
     * finishMessageAction.
     */
    private fun modifyMessage(
        threadId: Long,
        messageId: Long,
        request: suspend () -> AppResult<ChatThread>,
    ) {
        val state = mutableState.value
        if (activeThreadId != threadId || state.isMessageActionInProgress) return
        val action = state.messageAction ?: return
        if (action.message.id != messageId) return
        // Permission is checked again against the current message list, since the message may have
        // been removed or changed by realtime updates after the draft was opened.
        val canModify = state.messages.any { message ->
            message.id == messageId &&
                message.canBeModifiedIn(
                    thread = state.thread,
                    viewerId = state.viewerId,
                    master = master,
                )
        }
        if (!canModify) {
            actionError("Сообщение удалено или больше недоступно для изменения.")
            return
        }
        // The old draft error is cleared and the in-progress flag blocks changeMessageText,
        // dismissMessageAction and new drafts until the result is applied.
        mutableState.update {
            it.copy(messageAction = it.messageAction?.copy(error = null), isMessageActionInProgress = true)
        }
        viewModelScope.launch {
            val result = request()
            // If another thread is shown by the time the request returns, the result is discarded.
            if (mutableState.value.thread?.id != threadId) return@launch
            mutableState.update { finishMessageAction(it, result) }
        }
    }

    /**
     * A draft opens only for a message in the current list that canBeModifiedIn allows, and never
     * while another action is running.
     */
    fun openMessageAction(messageId: Long, kind: MessageActionKind) {
        val state = mutableState.value
        val message = state.messages.firstOrNull { it.id == messageId } ?: return
        if (state.isMessageActionInProgress) return
        if (!message.canBeModifiedIn(state.thread, state.viewerId, master)) return
        mutableState.update {
            it.copy(messageAction = MessageActionDraft(kind = kind, message = message))
        }
    }

    fun changeMessageText(text: String) {
        if (mutableState.value.isMessageActionInProgress) return
        mutableState.update {
            it.copy(messageAction = it.messageAction?.copy(text = text, error = null))
        }
    }

    fun dismissMessageAction() {
        if (mutableState.value.isMessageActionInProgress) return
        mutableState.update { it.copy(messageAction = null) }
    }

    /**
     * Picks edit or delete by the draft kind; any kind other than EDIT is sent as a delete.
     */
    fun confirmMessageAction() {
        val threadId = activeThreadId ?: return
        val action = mutableState.value.messageAction ?: return
        if (action.kind == MessageActionKind.EDIT) {
            updateMessage(threadId, action.message.id, action.text)
        } else {
            deleteMessage(threadId, action.message.id)
        }
    }

    private fun actionError(message: String) {
        mutableState.update {
            it.copy(messageAction = it.messageAction?.copy(error = message))
        }
    }

    /**
     * The flag is cleared before the active-thread check, so it changes even when no thread is
     * active.
     */
    fun markRead() {
        manuallyUnread = false

        val threadId = activeThreadId ?: return

        viewModelScope.launch {
            changeReadState(threadId, unread = false)
        }
    }

    fun markUnread() {
        manuallyUnread = true

        val threadId = activeThreadId ?: return

        viewModelScope.launch {
            changeReadState(threadId, unread = true)
        }
    }

    /**
     * Shared by manual and automatic marking; on success the returned thread is merged into the
     * state, on error the message is shown.
     */
    private suspend fun changeReadState(
        threadId: Long,
        unread: Boolean,
    ) {
        // For a master viewing a player conversation the read state is left untouched, with no
        // request and no error.
        if (
            master &&
            mutableState.value.thread?.isPlayerConversation == true
        ) {
            return
        }

        when (
            val result = if (unread) {
                repository.markAsUnread(threadId)
            } else {
                repository.markAsRead(threadId)
            }
        ) {
            is AppResult.Success -> {
                if (activeThreadId == threadId) {
                    applyThread(result.data)
                }
            }

            is AppResult.Error -> {
                if (activeThreadId == threadId) {
                    mutableState.update {
                        it.copy(errorMessage = result.message)
                    }
                }
            }
        }
    }

    /**
     * Marks read only when the loaded thread reports unread messages and the user has not asked
     * for unread.
     */
    private suspend fun markAutomatically(threadId: Long) {
        if (
            !manuallyUnread &&
            mutableState.value.thread?.hasUnread == true
        ) {
            changeReadState(threadId, unread = false)
        }
    }

    /**
     * Silent refresh used by reopening, realtime and polling; errors are ignored so a failed poll
     * leaves the shown thread as is.
     */
    private suspend fun refreshThread(threadId: Long) {
        when (val result = repository.getThread(threadId)) {
            is AppResult.Success -> {
                if (activeThreadId == threadId) {
                    applyThread(result.data)
                    markAutomatically(threadId)
                }
            }

            is AppResult.Error -> Unit
        }
    }

    /**
     * Also sets activeThreadId, and cancels any previous realtime and polling jobs so repeated
     * calls keep one of each.
     */
    fun startRealtime(threadId: Long) {
        activeThreadId = threadId

        realtimeJob?.cancel()

        realtimeJob = chatRealtimeSync.start(
            scope = viewModelScope,
            threadId = threadId,
            getMessages = { mutableState.value.messages },
            onMessagesChanged = { messages ->
                if (activeThreadId == threadId) {
                    // Realtime changes replace only the message list of the current thread and
                    // leave its other fields as they are.
                    mutableState.update {
                        it.copy(
                            thread = it.thread?.copy(
                                messages = messages,
                            ),
                        )
                    }
                }
            },
            onIncomingMessage = { id ->
                refreshThread(id)
            },
        )

        pollingJob?.cancel()

        // Periodic refresh alongside the realtime channel.
        pollingJob = viewModelScope.launch {
            while (isActive) {
                // The first poll runs 15 seconds after start, then every 15 seconds until
                // pollingJob is cancelled.
                delay(15_000)
                refreshThread(threadId)
            }
        }
    }

    /**
     * Stops the sync for the current id first, since the id is cleared right after.
     */
    fun stopRealtime() {
        activeThreadId?.let(chatRealtimeSync::stop)

        activeThreadId = null

        realtimeJob?.cancel()
        pollingJob?.cancel()
    }

    fun clearError() {
        mutableState.update {
            it.copy(errorMessage = null)
        }
    }

    /**
     * Opening requires canManageMembers; contacts are reloaded on every opening.
     */
    fun openGroupPicker() {
        val thread = mutableState.value.thread ?: return

        if (!thread.canManageMembers) return

        mutableState.update {
            it.copy(
                groupPickerVisible = true,
                groupError = null,
            )
        }

        loadGroupContacts()
    }

    /**
     * The picker cannot be closed while members are being saved.
     */
    fun dismissGroupPicker() {
        if (mutableState.value.groupSaving) return

        mutableState.update {
            it.copy(
                groupPickerVisible = false,
            )
        }
    }

    fun loadGroupContacts() {
        // Group features need a repository that also implements GroupChatRepository; otherwise the
        // call does nothing.
        val groupRepository = repository as? GroupChatRepository ?: return
        // The id may be null here; the result is still applied if activeThreadId is also null when
        // it arrives.
        val threadId = activeThreadId

        mutableState.update {
            it.copy(
                contactsLoading = true,
                groupError = null,
            )
        }

        viewModelScope.launch {
            when (val result = groupRepository.getContacts()) {
                is AppResult.Success -> {
                    if (threadId == activeThreadId) {
                        mutableState.update {
                            it.copy(
                                contacts = result.data,
                                contactsLoading = false,
                            )
                        }
                    }
                }

                is AppResult.Error -> {
                    if (threadId == activeThreadId) {
                        mutableState.update {
                            it.copy(
                                contactsLoading = false,
                                groupError = result.message,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * No-op for an empty list, a save already running, or a thread without canManageMembers.
     */
    fun addGroupMembers(userIds: List<Long>) {
        val groupRepository = repository as? GroupChatRepository ?: return
        val threadId = activeThreadId ?: return
        val thread = mutableState.value.thread ?: return

        if (!thread.canManageMembers) return
        if (mutableState.value.groupSaving) return
        if (userIds.isEmpty()) return

        mutableState.update {
            it.copy(
                groupSaving = true,
                groupError = null,
            )
        }

        // Duplicate ids are removed before the request, so a list such as 5, 7, 5 is sent as 5, 7.
        viewModelScope.launch {
            when (
                val result = groupRepository.addGroupMembers(
                    threadId = threadId,
                    userIds = userIds.distinct(),
                )
            ) {
                is AppResult.Success -> {
                    if (threadId == activeThreadId) {
                        applyThread(result.data)

                        mutableState.update {
                            it.copy(
                                groupPickerVisible = false,
                                groupSaving = false,
                            )
                        }
                    }
                }

                is AppResult.Error -> {
                    if (threadId == activeThreadId) {
                        mutableState.update {
                            it.copy(
                                groupSaving = false,
                                groupError = result.message,
                            )
                        }
                    }
                }
            }

            // Clears groupSaving on both outcomes, but only while the same thread is still shown.
            if (mutableState.value.thread?.id == threadId) {
                mutableState.update {
                    it.copy(groupSaving = false)
                }
            }
        }
    }
}
