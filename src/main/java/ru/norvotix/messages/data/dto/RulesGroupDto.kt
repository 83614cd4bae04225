/*
 * Groups ordered section summaries under an id, a name and an integer order.
 */
package ru.norvotix.messages.data.dto

data class RulesGroupDto(
    val id: Long,
    val name: String,
    val order: Int,
    val sections: List<RulesSectionDto>,
)
