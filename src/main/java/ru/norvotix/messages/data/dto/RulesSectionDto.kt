/*
 * Pairs a section's id with its title, as listed inside each group.
 */
package ru.norvotix.messages.data.dto

data class RulesSectionDto(
    val id: Long,
    val title: String,
)
