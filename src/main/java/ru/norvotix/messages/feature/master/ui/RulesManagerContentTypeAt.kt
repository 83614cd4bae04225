/*
 * Turns a per-item content-type function into an index-based lookup over the list.
 */
package ru.norvotix.messages.feature.master.ui

private class RulesManagerContentTypeAt(
    private val contentTypeFn: ((Any?) -> Any?),
    private val itemsList: List<Any?>,
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? = contentTypeFn(itemsList[index])
}
