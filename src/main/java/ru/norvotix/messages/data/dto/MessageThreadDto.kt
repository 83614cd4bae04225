/*
 * Holds one message thread as Gson reads it from JSON, where @SerializedName maps snake_case keys
 * such as has_unread and last_message_at onto camelCase properties. A thread may carry its
 * messages together with their history metadata, and the trailing fields default to null.
 */
package ru.norvotix.messages.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only the trailing fields from canReply onward have defaults; the non-null ones such as subject,
 * menu and participant have none.
 */
data class MessageThreadDto(
    val id: Long,
    val category: String,
    val subject: String,
    @SerializedName("has_unread") val hasUnread: Boolean?,
    val menu: MessageMenuDto,
    val participant: MessageParticipantDto,
    val hint: String,
    @SerializedName("last_message_at") val lastMessageAt: String?,
    val messages: List<ChatMessageDto>?,
    @SerializedName("can_reply") val canReply: Boolean? = null,
    @SerializedName("can_manage_members") val canManageMembers: Boolean? = null,
    @SerializedName("owner_id") val ownerId: Long? = null,
    val members: List<MessageGroupMemberDto>? = null,
    @SerializedName("messages_meta") val messagesMeta: MessageHistoryMetaDto? = null,
    @SerializedName("changed_message") val changedMessage: ChatMessageDto? = null,
    @SerializedName("deleted_message_id") val deletedMessageId: Long? = null,
    @SerializedName("can_moderate_messages") val canModerateMessages: Boolean? = null
)
