/*
 * Holds a list of master character roles and its reference metadata, and either field may be null.
 */
package ru.norvotix.messages.data.network

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto
import ru.norvotix.messages.data.dto.ReferenceMetaDto

data class PublicRoleListResponseDto(
    val data: List<MasterCharacterRoleDto>?,
    val meta: ReferenceMetaDto?,
)
