package ru.norvotix.messages.feature.master

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.feature.chat.data.ChatRepository
import ru.norvotix.messages.feature.chat.data.MessageSection

/**
 * The masters' thread list: every player's threads with the unread count, the section tabs, and a new
 * group chat made through the group picker.
 */
class MasterThreadListViewModel @Inject constructor(
    private val repository: ChatRepository,
) : ViewModel() {

    private val mutableState = MutableStateFlow(MasterThreadListUiState())
    val uiState: StateFlow<MasterThreadListUiState> = mutableState.asStateFlow()

    fun load() {
        mutableState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = repository.getThreads()) {
                is AppResult.Success -> {
                    val unreadCount = repository.getUnreadCount()
                    mutableState.update { it.copy(isLoading = false, threads = result.data, unreadCount = unreadCount) }
                }
                // The threads already shown are kept.
                is AppResult.Error -> mutableState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    fun selectSection(section: MessageSection) {
        mutableState.update { it.copy(selectedSection = section) }
    }

    fun openGroupPicker() {
        mutableState.update { it.copy(groupPickerVisible = true, groupError = null) }
        loadContacts()
    }

    fun dismissGroupPicker() {
        // The picker stays open while the group is being created.
        if (mutableState.value.groupSaving) return
        mutableState.update { it.copy(groupPickerVisible = false) }
    }

    fun loadContacts() {
        mutableState.update { it.copy(contactsLoading = true, contactsError = null) }
        viewModelScope.launch {
            when (val result = repository.getContacts()) {
                is AppResult.Success -> mutableState.update { it.copy(contactsLoading = false, contacts = result.data) }
                is AppResult.Error -> mutableState.update { it.copy(contactsLoading = false, contactsError = result.message) }
            }
        }
    }

    /** A created group closes the picker and shows under the groups tab. */
    fun createGroup(name: String, userIds: List<Long>) {
        if (mutableState.value.groupSaving || name.isBlank() || userIds.isEmpty()) return
        mutableState.update { it.copy(groupSaving = true, groupError = null) }
        viewModelScope.launch {
            when (val result = repository.createGroup(name.trim(), userIds.distinct())) {
                is AppResult.Success -> {
                    mutableState.update {
                        it.copy(groupSaving = false, groupPickerVisible = false, selectedSection = MessageSection.GROUPS)
                    }
                    load()
                }
                // The picker stays open with the error; the name and choices are kept.
                is AppResult.Error -> mutableState.update { it.copy(groupSaving = false, groupError = result.message) }
            }
        }
    }
}
