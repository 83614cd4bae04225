/*
 * A rules group holding its name, sort order and the sections it lists.
 */
package ru.norvotix.messages.feature.rules.data

data class RulesGroup(
    val id: Long,
    val name: String,
    val order: Int,
    val sections: List<RulesSection>,
)
