package ru.norvotix.messages.feature.chat.ui

import ru.norvotix.messages.feature.chat.data.ChatThread

// Maps a list index to the key of the item at that index.
private class ItemKeyAt(
    private val key: (ChatThread) -> Any,
    private val items: List<ChatThread>,
) : (Int) -> Any {
    /**
     * Lazy list keys must be unique, and index must be within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
