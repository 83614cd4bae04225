/*
 * Keeps the player's thread-list screen state in one StateFlow and sends one-shot navigation
 * through a Channel. load and the polling loop both go through refresh, which fetches threads and
 * then the unread count. Both pickers share one contact list loaded by loadContacts. errorMessage
 * serves two roles: it holds list-load errors and group-creation errors. refresh therefore leaves
 * it untouched while the group picker is open. The screen is expected to call load and
 * startPolling on entry and stopPolling on leave.
 */
package ru.norvotix.messages.feature.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.chat.data.MessageSection
import ru.norvotix.messages.feature.chat.data.PlayerChatRepository

/**
 * The player's thread list: threads and unread count, the section tabs, a new direct chat through
 * the contact picker and a new group through the group picker. A created thread is opened through
 * a NavigateToThread event.
 */
@HiltViewModel
class ThreadListViewModel @Inject constructor(
    private val repository: PlayerChatRepository,
) : ViewModel() {

    /**
     * Every change goes through update on a copy, so the refresh, contact-load and create
     * coroutines each change only their own fields and do not overwrite each other's.
     */
    private val mutableState = MutableStateFlow(ThreadListUiState())

    val uiState: StateFlow<ThreadListUiState> = mutableState.asStateFlow()

    /**
     * A buffered Channel holds a NavigateToThread sent while no collector is active until the
     * screen collects it. receiveAsFlow hands each event to a single collector and does not replay
     * it the way state does.
     */
    private val eventChannel = Channel<ThreadListEvent>(Channel.BUFFERED)

    internal val events: Flow<ThreadListEvent> = eventChannel.receiveAsFlow()

    /**
     * Holds the one running polling loop, if any, so it can be cancelled or replaced.
     */
    private var pollingJob: Job? = null

    /**
     * Clears errorMessage before the request so the previous failure does not stay on screen while
     * the reload runs.
     */
    fun load() {
        mutableState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch { refresh() }
    }

    /**
     * The unread count is requested only after the threads succeed. While the group picker is
     * open, errorMessage is kept as it is. Example: a creation error is showing in the picker and
     * a poll succeeds; the error stays instead of being wiped to null.
     */
    private suspend fun refresh() {
        when (val result = repository.getThreads()) {
            is AppResult.Success -> {
                val unreadCount = repository.getUnreadCount()
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        threads = result.data,
                        unreadCount = unreadCount,
                        errorMessage = if (it.groupPickerVisible) it.errorMessage else null,
                    )
                }
            }

            is AppResult.Error -> mutableState.update {
                // threads is not in the copy, so a failed refresh keeps the last list. The list
                // error is held back while the group picker is open so it does not appear as a
                // group error.
                it.copy(isLoading = false, errorMessage = if (it.groupPickerVisible) it.errorMessage else result.message)
            }
        }
    }

    fun startPolling() {
        // Cancelling first ensures two loops never run at once if startPolling is called again.
        pollingJob?.cancel()
        // The list is refreshed every 15 seconds while the screen is shown.
        pollingJob = viewModelScope.launch {
            // delay comes before refresh, so the first poll runs 15 s after start; load supplies
            // the immediate fetch. delay is cancellable, so stopPolling also ends a loop that is
            // waiting.
            while (isActive) {
                delay(15_000)
                refresh()
            }
        }
    }

    fun stopPolling() {
        pollingJob?.cancel()
        // Clearing the reference lets a later startPolling start from nothing.
        pollingJob = null
    }

    fun selectSection(section: MessageSection) {
        mutableState.update { it.copy(selectedSection = section) }
    }

    fun openContactPicker() {
        mutableState.update { it.copy(contactPickerVisible = true, contactsError = null) }
        loadContacts()
    }

    fun dismissContactPicker() {
        // The picker stays open while the direct chat is being created.
        if (mutableState.value.directCreating) return
        mutableState.update { it.copy(contactPickerVisible = false) }
    }

    fun openGroupPicker() {
        // errorMessage is cleared here so an old list error does not show as a group error when
        // the picker opens.
        mutableState.update { it.copy(groupPickerVisible = true, contactsError = null, errorMessage = null) }
        loadContacts()
    }

    fun dismissGroupPicker() {
        // Closing is ignored while a group is being saved, so the result still has a picker to
        // report into.
        if (mutableState.value.groupSaving) return
        mutableState.update { it.copy(groupPickerVisible = false) }
    }

    /**
     * Shared by both pickers; the retry buttons call it again.
     */
    fun loadContacts() {
        // doctors, patients and contactsError are shared by both pickers, so opening either one
        // reloads the same data.
        mutableState.update { it.copy(contactsLoading = true, contactsError = null) }
        viewModelScope.launch {
            when (val result = repository.getContacts()) {
                is AppResult.Success -> mutableState.update {
                    it.copy(contactsLoading = false, doctors = result.data.doctors, patients = result.data.patients)
                }

                is AppResult.Error -> mutableState.update {
                    it.copy(contactsLoading = false, contactsError = result.message)
                }
            }
        }
    }

    fun startDirectThread(userId: Long) {
        // Guards against a second tap starting another direct thread while the first request is in
        // flight.
        if (mutableState.value.directCreating) return
        mutableState.update { it.copy(directCreating = true, contactsError = null) }
        viewModelScope.launch {
            when (val result = repository.startDirectThread(userId)) {
                is AppResult.Success -> {
                    // The picker is closed in state before the event is sent, so it is already
                    // gone when the screen navigates.
                    mutableState.update { it.copy(directCreating = false, contactPickerVisible = false) }
                    eventChannel.send(ThreadListEvent.NavigateToThread(result.data.id))
                }

                // The picker stays open with the error in place of the list; retry reloads it.
                is AppResult.Error -> mutableState.update {
                    it.copy(directCreating = false, contactsError = result.message)
                }
            }
        }
    }

    fun createGroup(name: String, userIds: List<Long>) {
        // A blank name or no members returns silently with no state change. A save already in
        // flight blocks a second one.
        if (mutableState.value.groupSaving || name.isBlank() || userIds.isEmpty()) return
        mutableState.update { it.copy(groupSaving = true, errorMessage = null) }
        viewModelScope.launch {
            // The name is trimmed and member ids are de-duplicated; for example, [3, 5, 3] is sent
            // as [3, 5].
            when (val result = repository.createGroup(name.trim(), userIds.distinct())) {
                is AppResult.Success -> {
                    mutableState.update { it.copy(groupSaving = false, groupPickerVisible = false) }
                    // The thread list is not reloaded here; only the event carrying the new thread
                    // id is sent.
                    eventChannel.send(ThreadListEvent.NavigateToThread(result.data.id))
                }

                // The picker stays open and shows the error; the names and choices are kept.
                is AppResult.Error -> mutableState.update {
                    it.copy(groupSaving = false, errorMessage = result.message)
                }
            }
        }
    }
}
