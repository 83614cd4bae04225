package ru.norvotix.messages.data.dto

/**
 * The other side of a thread; any field may be null. id is the user's id (the master directory finds a
 * player's reception thread by it).
 */
data class MessageParticipantDto(
    val id: Long?,
    val name: String?,
    val role: String?,
    val topic: String?
)
