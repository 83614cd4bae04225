package ru.norvotix.messages.data.dto

/**
 * No SerializedName here, so each JSON key must equal the property name; renaming breaks parsing.
 */
data class MasterCaseUserDto(
    val id: Long,
    val name: String,
    val email: String,
)
