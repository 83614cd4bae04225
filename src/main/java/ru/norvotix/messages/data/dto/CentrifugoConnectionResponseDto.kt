/*
 * Wraps the connection details under a top-level data key in responses.
 */
package ru.norvotix.messages.data.dto

data class CentrifugoConnectionResponseDto(
    val data: CentrifugoConnectionDto
)
