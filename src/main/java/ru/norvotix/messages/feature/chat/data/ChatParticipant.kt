package ru.norvotix.messages.feature.chat.data

/**
 * The other side of a thread as the server names it; the chat title shows name.
 */
data class ChatParticipant(
    val name: String?,
    val role: String?,
    val topic: String?,
)
