/*
 * Key function that ignores its argument and always returns null.
 */
package ru.norvotix.messages.feature.master.ui

private object NullItemKey : (Any?) -> Nothing? {
 override fun invoke(it: Any?): Nothing? = null
}
