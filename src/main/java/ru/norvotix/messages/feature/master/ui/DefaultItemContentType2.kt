/*
 * A content-type function that returns null for any item.
 */
package ru.norvotix.messages.feature.master.ui

object DefaultItemContentType2 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Nothing? = null
}
