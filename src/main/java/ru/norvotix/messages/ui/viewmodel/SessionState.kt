/*
 * Session phases; AuthUiState defaults to CHECKING until the login state is known.
 */
package ru.norvotix.messages.ui.viewmodel

enum class SessionState {
    CHECKING,
    LOGGED_IN,
    LOGGED_OUT,
}
