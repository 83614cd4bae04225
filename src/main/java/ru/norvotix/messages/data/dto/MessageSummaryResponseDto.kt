package ru.norvotix.messages.data.dto

/**
 * The summary sits under data, which may be missing.
 */
data class MessageSummaryResponseDto(
    val data: MessageSummaryDto?
)
