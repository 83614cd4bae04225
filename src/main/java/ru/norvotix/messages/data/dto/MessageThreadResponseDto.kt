/*
 * Wraps a single thread under data, with an optional message text.
 */
package ru.norvotix.messages.data.dto

data class MessageThreadResponseDto(
    val message: String?,
    val data: MessageThreadDto
)
