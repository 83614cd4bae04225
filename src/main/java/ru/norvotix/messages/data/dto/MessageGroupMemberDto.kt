package ru.norvotix.messages.data.dto

/**
 * A member of a group thread: an id, a name and the role the members dialog shows.
 */
data class MessageGroupMemberDto(
    val id: Long,
    val name: String,
    val role: String
)
