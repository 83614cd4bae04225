package ru.norvotix.messages.feature.chat.data

/**
 * A group member: an id, a name and the role shown in the members dialog.
 */
data class MessageGroupMember(
    val id: Long,
    val name: String,
    val role: String,
)
