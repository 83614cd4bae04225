/*
 * Turns a per-item content-type function into an index-based one by looking up the item first.
 */
package ru.norvotix.messages.feature.master.ui

private class ListItemContentType(
 private val contentType: (Any) -> Any,
 private val items: List<Any>,
) : (Int) -> Any {
 override fun invoke(index: Int): Any = contentType(items[index])
}
