/*
 * A key function that returns null for any item it receives.
 */
package ru.norvotix.messages.feature.master.ui

internal object NullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
