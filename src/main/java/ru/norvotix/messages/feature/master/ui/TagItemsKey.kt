/*
 * Turns a function of an item into a function of an index by looking up items[index] first.
 */
package ru.norvotix.messages.feature.master.ui

internal class TagItemsKey(
    private val key: (Pair<String, String>) -> Any?,
    private val items: List<Pair<String, String>>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? {
        return key(items[index])
    }
}
