/*
 * Immutable screen state for the thread list: threads, unread count, selected section, and
 * loading, error and visibility flags for the contact and group pickers.
 */
package ru.norvotix.messages.feature.chat

import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.MessageContact
import ru.norvotix.messages.feature.chat.data.MessageSection

/**
 * Defaults give an idle, empty state on the clinic section.
 */
data class ThreadListUiState(
    val isLoading: Boolean = false,
    val threads: List<ChatThread> = emptyList(),
    val unreadCount: Int = 0,
    val errorMessage: String? = null,
    val selectedSection: MessageSection = MessageSection.CLINIC,
    val contactPickerVisible: Boolean = false,
    val contactsLoading: Boolean = false,
    val contactsError: String? = null,
    val directCreating: Boolean = false,
    val doctors: List<MessageContact> = emptyList(),
    val patients: List<MessageContact> = emptyList(),
    val groupPickerVisible: Boolean = false,
    val groupSaving: Boolean = false
)
