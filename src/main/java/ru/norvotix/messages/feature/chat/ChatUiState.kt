/*
 * Holds one immutable snapshot of the chat screen: progress flags and errors for loading, sending,
 * history, message actions and group editing, plus the current thread.
 */
package ru.norvotix.messages.feature.chat

import ru.norvotix.messages.feature.chat.data.ChatMessage
import ru.norvotix.messages.feature.chat.data.ChatParticipant
import ru.norvotix.messages.feature.chat.data.ChatThread
import ru.norvotix.messages.feature.chat.data.MessageActionDraft
import ru.norvotix.messages.feature.chat.data.MessageContacts

/**
 * Every field has a default, so ChatUiState() is an idle screen with no thread or errors.
 */
data class ChatUiState(
    val isLoading: Boolean = false,
    val isSending: Boolean = false,
    val isMessageActionInProgress: Boolean = false,
    val messageAction: MessageActionDraft? = null,
    val thread: ChatThread? = null,
    val viewerId: Long? = null,
    val errorMessage: String? = null,
    val historyLoading: Boolean = false,
    val historyError: String? = null,
    val groupPickerVisible: Boolean = false,
    val contactsLoading: Boolean = false,
    val groupSaving: Boolean = false,
    val groupError: String? = null,
    val contacts: MessageContacts = MessageContacts(emptyList(), emptyList()),
) {
    /**
     * With no thread loaded, messages is an empty list, while participant and hint stay null.
     */
    val messages: List<ChatMessage> get() = thread?.messages ?: emptyList()
    val participant: ChatParticipant? get() = thread?.participant
    val hint: String? get() = thread?.hint
}
