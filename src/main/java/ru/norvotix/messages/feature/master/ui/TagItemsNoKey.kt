/*
 * A function that ignores its argument and always returns null.
 */
package ru.norvotix.messages.feature.master.ui

internal object TagItemsNoKey : (Any?) -> Nothing? {
    override fun invoke(
        p1: Any?,
    ): Nothing? {
        return null
    }
}
