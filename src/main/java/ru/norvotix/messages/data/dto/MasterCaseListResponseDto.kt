package ru.norvotix.messages.data.dto

/**
 * Envelope with items under data; meta is nullable and defaults to null when constructed in code.
 */
data class MasterCaseListResponseDto(
    val data: List<MasterCaseListItemDto>,
    val meta: ReferenceMetaDto? = null,
)
