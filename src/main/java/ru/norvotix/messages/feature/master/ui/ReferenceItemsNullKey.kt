/*
 * Holds a function that ignores its argument and always returns null.
 */
package ru.norvotix.messages.feature.master.ui

private val ReferenceItemsNullKey: (Any?) -> Any? = { null }
