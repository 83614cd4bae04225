package ru.norvotix.messages.data.dto

/**
 * Email and password are sent as typed; the server checks them.
 */
data class LoginRequestDto(
    val email: String,
    val password: String
)
