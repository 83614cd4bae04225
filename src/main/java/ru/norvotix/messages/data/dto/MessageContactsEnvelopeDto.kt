package ru.norvotix.messages.data.dto

/**
 * The contact lists sit under data.
 */
data class MessageContactsEnvelopeDto(
    val data: MessageContactsResponseDto
)
