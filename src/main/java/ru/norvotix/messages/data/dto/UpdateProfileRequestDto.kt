package ru.norvotix.messages.data.dto

/**
 * Both fields are non-null, so every request sends name and email together.
 */
data class UpdateProfileRequestDto(
    val name: String,
    val email: String
)
