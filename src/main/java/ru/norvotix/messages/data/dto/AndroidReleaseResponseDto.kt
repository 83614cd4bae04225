/*
 * Wraps one AndroidReleaseDto, which Gson reads from the JSON key data, the property's own name.
 */
package ru.norvotix.messages.data.dto

data class AndroidReleaseResponseDto(
    val data: AndroidReleaseDto
)
