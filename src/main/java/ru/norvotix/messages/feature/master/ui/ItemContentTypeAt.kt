/*
 * Maps a list index to its item's content type; an out-of-range index throws.
 */
package ru.norvotix.messages.feature.master.ui

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any?
{
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
