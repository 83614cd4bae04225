/*
 * A referenced entity's id with optional name and title fields.
 */
package ru.norvotix.messages.data.dto

data class ReferenceNameDto(
    val id: Long,
    val name: String?,
    val title: String?
)
