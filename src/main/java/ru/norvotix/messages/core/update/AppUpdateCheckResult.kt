package ru.norvotix.messages.core.update

import ru.norvotix.messages.data.dto.AndroidReleaseDto

/** Result of one in-app update check. */
sealed interface AppUpdateCheckResult {
    /** A newer release is available. */
    data class Available(
        val release: AndroidReleaseDto,
    ) : AppUpdateCheckResult

    /** The running build is the latest release. */
    data object UpToDate : AppUpdateCheckResult

    /** The check itself failed (network/server error). */
    data class Error(
        val message: String,
    ) : AppUpdateCheckResult
}
