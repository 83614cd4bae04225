/*
 * Immutable snapshot of the settings screen: chosen server and resolved URL, notification flag,
 * app version, and separate result states for the ping, CSRF, websocket, notification and update
 * checks.
 */
package ru.norvotix.messages.feature.settings

import ru.norvotix.messages.BuildConfig
import ru.norvotix.messages.feature.settings.model.ServerEnvironment

data class SettingsUiState(
    val selectedServer: ServerEnvironment = ServerEnvironment.PROD_SITE,
    val resolvedBaseUrl: String = "",
    val serverSelectorUnlocked: Boolean = false,
    val notificationsEnabled: Boolean = true,
    val appVersion: String = BuildConfig.VERSION_NAME,
    val pingState: DiagnosticState = DiagnosticState.Idle,
    val csrfState: DiagnosticState = DiagnosticState.Idle,
    val websocketState: DiagnosticState = DiagnosticState.Idle,
    val notificationState: NotificationTestState = NotificationTestState.Idle,
    val updateCheckState: UpdateCheckState = UpdateCheckState.Idle,
    val backgroundDiagnostics: BackgroundDiagnostics = BackgroundDiagnostics(),
)
