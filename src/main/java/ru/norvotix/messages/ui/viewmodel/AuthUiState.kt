/*
 * Immutable snapshot of authentication state; the defaults describe a session still being checked,
 * with no user, error or info message.
 */
package ru.norvotix.messages.ui.viewmodel

import ru.norvotix.messages.data.dto.AuthUserDto

data class AuthUiState(
    val sessionState: SessionState = SessionState.CHECKING,
    val isLoading: Boolean = false,
    val isLoggedIn: Boolean = false,
    val isOffline: Boolean = false,
    val user: AuthUserDto? = null,
    val isMaster: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
)
