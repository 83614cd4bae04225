package ru.norvotix.messages.feature.roles

import ru.norvotix.messages.feature.roles.data.CharacterRole
import ru.norvotix.messages.feature.roles.data.CharacterRoleDetail

/**
 * UI-состояние экрана «Роли персонажей».
 */
data class RolesUiState(
    val isLoading: Boolean = false,
    val roles: List<CharacterRole> = emptyList(),
    val selectedDetail: CharacterRoleDetail? = null,
    val error: String? = null,
)
