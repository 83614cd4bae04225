package ru.norvotix.messages.feature.chat.ui

import ru.norvotix.messages.feature.chat.data.ChatThread

// Maps a list index to the content type of the item at that index.
private class ItemContentTypeAt(
    private val contentType: (ChatThread) -> Any?,
    private val items: List<ChatThread>,
) : (Int) -> Any? {
    /**
     * The index must be below items.size, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
