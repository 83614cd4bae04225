package ru.norvotix.messages.data.dto

/**
 * Role list sits under a top-level data key, with no meta block.
 */
data class MasterCharacterRoleListResponseDto(
    val data: List<MasterCharacterRoleDto>,
)
