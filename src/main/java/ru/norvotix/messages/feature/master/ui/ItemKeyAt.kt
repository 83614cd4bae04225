package ru.norvotix.messages.feature.master.ui

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any
{
    // Maps an index to its item's key; p1 must be within items.
    override fun invoke(p1: Int): Any = key(items[p1])
}
