/*
 * Turns a per-item key function into an index-based one by indexing items first.
 */
package ru.norvotix.messages.feature.master.ui

private class ListItemKey(private val key: (Any) -> Any, private val items: List<Any>) :
 (Int) -> Any {
 override fun invoke(index: Int): Any = key(items[index])
}
