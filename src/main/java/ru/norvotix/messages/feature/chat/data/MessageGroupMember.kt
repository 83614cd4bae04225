package ru.norvotix.messages.feature.chat.data

/**
 * A group member as it stands: only an id and a name.
 */
data class MessageGroupMember(
    val id: Long,
    val name: String,
)
