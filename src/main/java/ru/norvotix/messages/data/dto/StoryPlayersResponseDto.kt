/*
 * Pairs the list of story players with its reference metadata.
 */
package ru.norvotix.messages.data.dto

/**
 * Either field is null when the response leaves it out.
 */
data class StoryPlayersResponseDto(
    val data: List<StoryPlayerOptionDto>?,
    val meta: ReferenceMetaDto?
)
