/*
 * Holds a logout reply, whose only field is a message that may be null.
 */
package ru.norvotix.messages.data.dto

data class LogoutResponseDto(
    val message: String?
)
