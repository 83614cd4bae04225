/*
 * Maps a list index to its item's key; an out-of-range index throws.
 */
package ru.norvotix.messages.feature.master.ui

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any
{
    override fun invoke(p1: Int): Any = key(items[p1])
}
