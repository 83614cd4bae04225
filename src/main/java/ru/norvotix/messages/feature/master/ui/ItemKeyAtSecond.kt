/*
 * Turns a per-item key function into an index-based key lookup by applying it to items[index].
 */
package ru.norvotix.messages.feature.master.ui

internal class ItemKeyAtSecond(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
