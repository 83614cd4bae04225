/*
 * State of profile requests: busy flag, last error, last info text.
 */
package ru.norvotix.messages.feature.profile

data class ProfileUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
)
