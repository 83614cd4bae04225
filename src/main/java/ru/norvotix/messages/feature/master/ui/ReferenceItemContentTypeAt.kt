/*
 * Turns a per-item content-type function into a lookup by list position; an index outside the list
 * throws.
 */
package ru.norvotix.messages.feature.master.ui

private class ReferenceItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
