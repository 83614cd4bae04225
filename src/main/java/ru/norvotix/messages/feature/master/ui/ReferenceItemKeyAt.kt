/*
 * Turns a per-item key function into a lookup by position in the list.
 */
package ru.norvotix.messages.feature.master.ui

private class ReferenceItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
