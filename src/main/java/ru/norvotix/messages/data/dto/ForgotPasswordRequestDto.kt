package ru.norvotix.messages.data.dto

/**
 * Only the email: the server sends the reset link there.
 */
data class ForgotPasswordRequestDto(
    val email: String
)
