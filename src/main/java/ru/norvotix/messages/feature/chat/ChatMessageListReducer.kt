/*
 * Folds one realtime message event into a chat message list and returns a new list, leaving the
 * input list untouched.
 */
package ru.norvotix.messages.feature.chat

import ru.norvotix.messages.core.realtime.RealtimeMessageEvent
import ru.norvotix.messages.feature.chat.data.ChatMessage

object ChatMessageListReducer {
    fun apply(
        messages: List<ChatMessage>,
        event: RealtimeMessageEvent,
    ): List<ChatMessage> {
        return when (event) {
            is RealtimeMessageEvent.Created -> {
                // A Created event whose id is already in the list leaves the list as it is;
                // otherwise the message is added and the list re-sorted, so ids 1 and 3 plus a new
                // 2 give 1, 2, 3.
                if (messages.any { it.id == event.message.id }) {
                    messages
                } else {
                    (messages + event.message).sortedBy { it.id }
                }
            }

            is RealtimeMessageEvent.Updated -> {
                // An update for an id not in the list changes nothing and adds nothing.
                messages.map { current ->
                    if (current.id == event.message.id) event.message else current
                }
            }

            is RealtimeMessageEvent.Deleted -> {
                messages.filterNot { it.id == event.messageId }
            }
        }
    }
}
