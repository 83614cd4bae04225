/*
 * Immutable snapshot of a chat thread: header texts, read state, an optional page of messages with
 * its history metadata, group members and owner, and permission flags. Replying defaults to
 * allowed; member management and moderation default to off.
 */
package ru.norvotix.messages.feature.chat.data

data class ChatThread(
    val id: Long,
    val category: String,
    val subject: String,
    val hasUnread: Boolean,
    val title: String,
    val subtitle: String?,
    val preview: String?,
    val meta: String?,
    val participant: ChatParticipant?,
    val hint: String?,
    val lastMessageAt: String?,
    val messages: List<ChatMessage>?,
    val canReply: Boolean = true,
    val canManageMembers: Boolean = false,
    val ownerId: Long? = null,
    val members: List<MessageGroupMember> = emptyList(),
    val messagesMeta: MessageHistoryMeta? = null,
    val changedMessage: ChatMessage? = null,
    val deletedMessageId: Long? = null,
    val canModerateMessages: Boolean = false,
) {
    /**
     * An exact, case-sensitive match: only the categories "group" and "direct" give true, and any
     * other value, including a different casing, gives false.
     */
    val isPlayerConversation: Boolean
        get() = category == "group" || category == "direct"
}
