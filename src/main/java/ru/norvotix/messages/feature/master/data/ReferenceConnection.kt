/*
 * Pairs a reference target, which may be absent, with a group name and a display label.
 */
package ru.norvotix.messages.feature.master.data

data class ReferenceConnection(
    val group: String,
    val label: String,
    val target: ReferenceTarget?,
)
