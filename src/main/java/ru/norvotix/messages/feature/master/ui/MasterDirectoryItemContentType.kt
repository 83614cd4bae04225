package ru.norvotix.messages.feature.master.ui

// Maps a list index to the content type of the item at that index.
private class MasterDirectoryItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must be within items; null means no declared type.
        return contentType(items[index])
    }
}
