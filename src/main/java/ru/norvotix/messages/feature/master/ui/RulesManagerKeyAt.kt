/*
 * Turns a per-item key function into an index-based lookup over the list.
 */
package ru.norvotix.messages.feature.master.ui

private class RulesManagerKeyAt(
    private val keyFn: ((Any?) -> Any?),
    private val itemsList: List<Any?>,
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? = keyFn(itemsList[index])
}
