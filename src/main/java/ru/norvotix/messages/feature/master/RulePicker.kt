/*
 * Closed set of three picker values: rule group, knowledge and players.
 */
package ru.norvotix.messages.feature.master

enum class RulePicker {
    RULE_GROUP,
    KNOWLEDGE,
    PLAYERS,
}
