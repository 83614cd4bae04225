package ru.norvotix.messages.feature.chat.data

/**
 * One message as the chat shows it. time is the server's display string; senderId is the author's
 * user id and may be null for messages with no known sender.
 */
data class ChatMessage(
    val id: Long,
    val author: String?,
    val authorName: String,
    val text: String,
    val time: String,
    val createdAt: String?,
    val updatedAt: String?,
    val readAt: String?,
    val senderId: Long?,
)

/**
 * A null viewer or a null sender never owns a message.
 */
fun ChatMessage.isOwnedBy(viewerId: Long?): Boolean =
    viewerId != null && senderId == viewerId

/**
 * Edit and delete: the viewer's own messages, and for a master also others' messages in a thread
 * whose canModerateMessages is set. With no thread loaded nothing may be changed.
 */
fun ChatMessage.canBeModifiedIn(thread: ChatThread?, viewerId: Long?, master: Boolean): Boolean =
    thread != null && (isOwnedBy(viewerId) || (master && thread.canModerateMessages))
