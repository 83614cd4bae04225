/*
 * Wraps a single PlayerKnowledgeAccessDto under the data key of the response.
 */
package ru.norvotix.messages.data.dto

data class PlayerKnowledgeResponseDto(
    val data: PlayerKnowledgeAccessDto,
)
