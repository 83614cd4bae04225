package ru.norvotix.messages.data.dto

/**
 * Doctors and patients come as two separate lists.
 */
data class MessageContactsResponseDto(
    val doctors: List<MessageContactDto>,
    val patients: List<MessageContactDto>
)
