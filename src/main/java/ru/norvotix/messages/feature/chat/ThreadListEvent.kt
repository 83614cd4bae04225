/*
 * Events for the thread list; NavigateToThread opens a thread by id.
 */
package ru.norvotix.messages.feature.chat

internal sealed interface ThreadListEvent {
    data class NavigateToThread(val threadId: Long) : ThreadListEvent
}
