/*
 * Wraps a single case detail under the JSON key data.
 */
package ru.norvotix.messages.data.dto

data class MasterCaseDetailResponseDto(
    val data: MasterCaseDetailDto
)
