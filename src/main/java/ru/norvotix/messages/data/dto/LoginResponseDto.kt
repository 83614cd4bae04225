/*
 * Holds a login reply: a required authenticated user, plus a message and token that may each be
 * null.
 */
package ru.norvotix.messages.data.dto

data class LoginResponseDto(
    val message: String?,
    val user: AuthUserDto,
    val token: String?
)
