/*
 * Keeps an open chat's message list in step with realtime events. start marks the thread active,
 * then collects that thread's bus events, runs each through the reducer and hands the result back.
 * stop clears the active thread only when it still matches.
 */
package ru.norvotix.messages.feature.chat

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

import ru.norvotix.messages.core.realtime.ActiveChatTracker
import ru.norvotix.messages.core.realtime.RealtimeMessageBus
import ru.norvotix.messages.core.realtime.RealtimeMessageEvent
import ru.norvotix.messages.feature.chat.data.ChatMessage

@Singleton
class ChatRealtimeSync @Inject constructor(
    private val messageBus: RealtimeMessageBus,
    private val activeChatTracker: ActiveChatTracker,
) {
    fun start(
        scope: CoroutineScope,
        threadId: Long,
        getMessages: () -> List<ChatMessage>,
        onMessagesChanged: (List<ChatMessage>) -> Unit,
        onIncomingMessage: suspend (Long) -> Unit,
    ): Job {
        // The tracker is set at once, before the collecting coroutine starts.
        activeChatTracker.setActiveThread(threadId)
        return scope.launch {
            messageBus.events
                .filter { event -> event.threadId == threadId }
                .collect { event ->
                    val updated = ChatMessageListReducer.apply(getMessages(), event)
                    onMessagesChanged(updated)
                    // Only Created events trigger onIncomingMessage, and only after the new list
                    // has been handed back.
                    if (event is RealtimeMessageEvent.Created) {
                        onIncomingMessage(threadId)
                    }
                }
        }
    }

    fun stop(threadId: Long) {
        // This check stops a late stop call for an earlier thread from clearing a newer thread
        // that a later start set.
        if (activeChatTracker.activeThreadId == threadId) {
            activeChatTracker.clearActiveThread()
        }
    }
}
