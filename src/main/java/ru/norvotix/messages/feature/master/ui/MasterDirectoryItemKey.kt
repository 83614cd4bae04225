package ru.norvotix.messages.feature.master.ui

// Maps a list index to the key of the item at that index.
private class MasterDirectoryItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The index must be within items, else this throws.
        return key(items[index])
    }
}
