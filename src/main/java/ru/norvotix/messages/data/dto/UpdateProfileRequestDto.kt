package ru.norvotix.messages.data.dto

/**
 * Gson leaves a null field out of the body, so a null name or email is not changed.
 */
data class UpdateProfileRequestDto(
    val name: String?,
    val email: String?
)
