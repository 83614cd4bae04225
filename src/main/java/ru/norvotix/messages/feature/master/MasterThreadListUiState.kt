/*
 * Holds the message-thread list screen as one immutable snapshot: loading and error flags, the
 * threads and unread count, the selected section, and separate state for the group picker and
 * contact loading.
 */
package ru.norvotix.messages.feature.master

import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.MessageContacts
import ru.norvotix.messages.feature.chat.data.MessageSection

/**
 * Defaults describe an empty, idle screen with the CLINIC section selected; change fields through
 * copy.
 */
data class MasterThreadListUiState(
    val isLoading: Boolean = false,
    val threads: List<ChatThread> = emptyList(),
    val unreadCount: Int = 0,
    val errorMessage: String? = null,
    val selectedSection: MessageSection = MessageSection.CLINIC,
    val groupPickerVisible: Boolean = false,
    val groupSaving: Boolean = false,
    val contactsLoading: Boolean = false,
    val contacts: MessageContacts = MessageContacts(emptyList(), emptyList()),
    val contactsError: String? = null,
    val groupError: String? = null,
)
