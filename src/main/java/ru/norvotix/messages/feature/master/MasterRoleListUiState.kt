package ru.norvotix.messages.feature.master

import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

/** UI-состояние режима мастера для списка ролей. */
data class MasterRoleListUiState(
    val isLoading: Boolean = true,
    val roles: List<MasterCharacterRoleDto> = emptyList(),
    val error: String? = null,
)
