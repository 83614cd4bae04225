/*
 * Wraps a message body as the only field of a request.
 */
package ru.norvotix.messages.data.dto

data class SendMessageRequestDto(
    val body: String,
)
