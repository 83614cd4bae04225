/*
 * A section entry inside a group, carrying only its id and title.
 */
package ru.norvotix.messages.feature.rules.data

data class RulesSection(
    val id: Long,
    val title: String,
)
