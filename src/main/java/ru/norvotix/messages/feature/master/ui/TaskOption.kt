/*
 * Holds a value with a display label and an optional subtitle.
 */
package ru.norvotix.messages.feature.master.ui

internal data class TaskOption(
    val value: String,
    val label: String,
    val subtitle: String? = null,
)
