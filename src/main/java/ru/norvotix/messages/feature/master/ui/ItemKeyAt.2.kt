package ru.norvotix.messages.feature.master.ui

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps a list position to its item's key; an out-of-range index throws before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
