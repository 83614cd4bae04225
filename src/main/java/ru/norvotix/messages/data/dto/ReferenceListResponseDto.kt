/*
 * One page of master references plus paging metadata, both nullable.
 */
package ru.norvotix.messages.data.dto

data class ReferenceListResponseDto(
    val data: List<MasterReferenceDto>?,
    val meta: ReferenceMetaDto?
)
