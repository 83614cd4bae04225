/*
 * Holds a list response: nullable rules records plus nullable reference metadata.
 */
package ru.norvotix.messages.data.dto

data class MasterRulesListDto(
    val data: List<MasterRulesRecordDto>?,
    val meta: ReferenceMetaDto?
)
