/*
 * Outcomes of an update check: not started, running, already current, a newer release found, or
 * failed with a message.
 */
package ru.norvotix.messages.feature.settings

import ru.norvotix.messages.data.dto.AndroidReleaseDto

sealed interface UpdateCheckState {
    data object Idle : UpdateCheckState
    data object Loading : UpdateCheckState
    data object UpToDate : UpdateCheckState
    data class Available(val release: AndroidReleaseDto) : UpdateCheckState
    data class Error(val message: String) : UpdateCheckState
}
