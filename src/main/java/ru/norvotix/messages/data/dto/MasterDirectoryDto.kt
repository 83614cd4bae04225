package ru.norvotix.messages.data.dto

/**
 * Players and characters arrive as two separate lists within one payload.
 */
data class MasterDirectoryDto(
    val players: List<DirectoryPlayerDto>,
    val characters: List<DirectoryCharacterDto>,
)
