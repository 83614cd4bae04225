package ru.norvotix.messages.data.dto

/**
 * Single directory object sits under data, not a list like other envelopes.
 */
data class MasterDirectoryResponseDto(
    val data: MasterDirectoryDto,
)
