/*
 * Describes one selectable rule, with an optional subtitle.
 */
package ru.norvotix.messages.feature.master.data

data class RuleChoice(
    val id: Long,
    val label: String,
    val active: Boolean = true,
    val subtitle: String? = null,
)
