package ru.norvotix.messages.data.dto

/**
 * The other side of a thread; any field may be null.
 */
data class MessageParticipantDto(
    val name: String?,
    val role: String?,
    val topic: String?
)
