/*
 * Fits the per-index item shape of a lazy list: the index picks a thread from items, and a tap on
 * that thread reports its id.
 */
package ru.norvotix.messages.feature.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import ru.norvotix.messages.feature.chat.data.ChatThread

// Renders the thread at the given index of the list.
private class ThreadItemContent(
    private val items: List<ChatThread>,
    private val onThreadClick: (Long) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val thread = items[index]
        // The click lambda is remembered per callback and thread, so recomposition reuses it until
        // either changes.
        val onClick = remember(onThreadClick, thread) { { onThreadClick(thread.id) } }
        ThreadListItem(thread = thread, onClick = onClick)
    }
}
