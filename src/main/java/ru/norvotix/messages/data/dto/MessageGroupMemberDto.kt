package ru.norvotix.messages.data.dto

/**
 * A member of a group thread: an id and a name.
 */
data class MessageGroupMemberDto(
    val id: Long,
    val name: String
)
