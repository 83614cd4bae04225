/*
 * Pairs a numeric id with a non-null name for one option.
 */
package ru.norvotix.messages.data.dto

data class RuleOptionDto(
    val id: Long,
    val name: String,
)
