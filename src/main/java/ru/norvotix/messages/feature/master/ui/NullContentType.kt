/*
 * A content-type function that returns null for every item.
 */
package ru.norvotix.messages.feature.master.ui

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
