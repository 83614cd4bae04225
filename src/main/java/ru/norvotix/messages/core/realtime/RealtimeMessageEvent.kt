/*
 * Describes the three kinds of message change that the realtime bus carries; each names its thread
 * so collectors can filter by threadId.
 */
package ru.norvotix.messages.core.realtime

import ru.norvotix.messages.feature.chat.data.ChatMessage

/**
 * Realtime-событие для сообщений диалога: тред + сообщение или его id.
 */
sealed interface RealtimeMessageEvent {
    val threadId: Long

    data class Created(
        override val threadId: Long,
        val message: ChatMessage,
    ) : RealtimeMessageEvent

    /**
     * Carries only the message id, not a ChatMessage.
     */
    data class Deleted(
        override val threadId: Long,
        val messageId: Long,
    ) : RealtimeMessageEvent

    data class Updated(
        override val threadId: Long,
        val message: ChatMessage,
    ) : RealtimeMessageEvent
}
