/*
 * A key function that returns null for every item.
 */
package ru.norvotix.messages.feature.master.ui

@Suppress("unused")
private val RulesManagerNullKey: ((Any?) -> Any?) = { _ -> null }
