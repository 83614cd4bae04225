/*
 * Index-to-content-type adapter: it takes items[index] and passes that element to the captured
 * function.
 */
package ru.norvotix.messages.feature.master.ui

internal class ContentTypeAtSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
