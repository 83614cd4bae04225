package ru.norvotix.messages.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

import ru.norvotix.messages.feature.chat.ThreadListEvent

// Turns navigation events from the view model into thread clicks.
private class ThreadListEventCollector(
    private val onThreadClick: (Long) -> Unit,
) : FlowCollector<ThreadListEvent> {
    /**
     * This `when` must be exhaustive, so every ThreadListEvent type needs a branch here.
     */
    override suspend fun emit(event: ThreadListEvent) = when (event) {
        is ThreadListEvent.NavigateToThread -> onThreadClick(event.threadId)
    }
}
