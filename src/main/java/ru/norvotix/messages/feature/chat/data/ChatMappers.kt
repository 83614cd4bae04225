/*
 * Maps network thread and message DTOs to domain models, turning nullable flags into false and
 * nullable member lists into empty ones. Reply permission defaults to true unless the category is
 * anonymous_questions, and nested and edited messages go through the same message mapper.
 */
package ru.norvotix.messages.feature.chat.data

import ru.norvotix.messages.data.dto.ChatMessageDto
import ru.norvotix.messages.data.dto.MessageThreadDto

/**
 * A null message list stays null, which ChatHistory.merge treats as an update carrying no page.
 */
fun MessageThreadDto.toChatThread() = ChatThread(
    id = id,
    category = category,
    subject = subject,
    hasUnread = hasUnread == true,
    title = menu.title,
    subtitle = menu.subtitle,
    preview = menu.preview,
    meta = menu.meta,
    participant = ChatParticipant(
        name = participant.name,
        role = participant.role,
        topic = participant.topic
    ),
    hint = hint,
    lastMessageAt = lastMessageAt,
    messages = messages?.map { it.toChatMessage() },
    canReply = canReply ?: (category != "anonymous_questions"),
    canManageMembers = canManageMembers == true,
    ownerId = ownerId,
    members = members.orEmpty().map { MessageGroupMember(it.id, it.name, it.role) },
    messagesMeta = messagesMeta?.let { MessageHistoryMeta(it.hasMore, it.beforeId) },
    changedMessage = changedMessage?.toChatMessage(),
    deletedMessageId = deletedMessageId,
    canModerateMessages = canModerateMessages == true
)

fun ChatMessageDto.toChatMessage() = ChatMessage(
    id = id,
    author = author,
    authorName = authorName,
    text = text,
    time = time,
    createdAt = createdAt,
    updatedAt = updatedAt,
    readAt = readAt,
    senderId = senderId
)
