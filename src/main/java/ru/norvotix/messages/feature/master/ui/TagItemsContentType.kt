/*
 * Adapts a per-item content type function to the index-based form that lazy lists ask for.
 */
package ru.norvotix.messages.feature.master.ui

internal class TagItemsContentType(
    private val contentType: (Pair<String, String>) -> Any?,
    private val items: List<Pair<String, String>>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? {
        return contentType(items[index])
    }
}
