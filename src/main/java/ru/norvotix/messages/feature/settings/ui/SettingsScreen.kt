/*
 * Renders the settings screen from the state of `SettingsViewModel`, which is collected as Compose
 * state so that each new state value redraws the screen. Every tap is passed to a view-model
 * method or to `BackgroundSetupIntents`, and results come back only through `uiState`. The screen
 * itself keeps just two things: whether the server menu is open, and a lifecycle observer. That
 * observer refreshes the background diagnostics each time the screen resumes. The private helpers
 * below turn each sealed state (diagnostic, notification test, update check) into a trailing icon,
 * a result line or a subtitle, so all the checks look the same.
 */
package ru.norvotix.messages.feature.settings.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import ru.norvotix.messages.core.background.BackgroundSetupIntents
import ru.norvotix.messages.core.design.component.AppInfoRow
import ru.norvotix.messages.core.design.component.AppListCard
import ru.norvotix.messages.core.design.component.AppListRow
import ru.norvotix.messages.core.design.component.AppScreenScaffold
import ru.norvotix.messages.core.design.component.AppSectionHeader
import ru.norvotix.messages.core.design.component.AppStatusBanner
import ru.norvotix.messages.core.design.component.AppTopBar
import ru.norvotix.messages.core.design.component.BannerKind
import ru.norvotix.messages.core.design.component.TopBarMode
import ru.norvotix.messages.core.update.UpdateAvailableDialog
import ru.norvotix.messages.feature.settings.DiagnosticState
import ru.norvotix.messages.feature.settings.NotificationTestState
import ru.norvotix.messages.feature.settings.SettingsViewModel
import ru.norvotix.messages.feature.settings.UpdateCheckState
import ru.norvotix.messages.feature.settings.model.ServerEnvironment

/**
 * Top-level settings composable. `onBack` is wired only to the top bar's back action. The default
 * `hiltViewModel()` scopes the view model to the current navigation entry or activity, so a caller
 * can pass its own instance instead.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // `collectAsState` turns the `uiState` flow into Compose state. Reading `state` anywhere below
    // makes that part recompose when the view model emits a new value.
    val state by viewModel.uiState.collectAsState()
    var serverMenuOpen by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on `lifecycleOwner`, so the observer is registered again if the owner changes.
    // `onDispose` removes it, so a screen that has left the composition no longer triggers
    // refreshes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Android settings screens opened from this page (notifications, battery) change
                // system state outside the app. Refreshing on `ON_RESUME` updates those rows when
                // the user comes back. A lifecycle that is already resumed sends `ON_RESUME` to a
                // newly added observer, so this also runs once when the screen first appears.
                viewModel.refreshBackgroundDiagnostics()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    AppScreenScaffold(
        topBar = { AppTopBar(mode = TopBarMode.Title("Настройки", onBack = onBack)) }
    ) {
        // ── Server selector ──────────────────────────────────────────────────────
        AppSectionHeader("Сервер")
        AppListCard {
            // The `Box` lets the `DropdownMenu` below anchor to the server row, so the menu opens
            // over that row.
            Box(contentAlignment = Alignment.TopStart) {
                AppListRow(
                    title = "Сервер",
                    icon = Icons.Default.Dns,
                    subtitle = state.selectedServer.label,
                    trailing = {
                        Icon(
                            if (state.serverSelectorUnlocked) Icons.Default.ArrowDropDown else Icons.Default.Lock,
                            null,
                            modifier = Modifier.size(22.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
                        )
                    },
                    onClick = {
                        if (state.serverSelectorUnlocked) {
                            // Opening the menu only sets local state. The chosen environment
                            // reaches the view model only when an item is picked.
                            serverMenuOpen = true
                        } else {
                            // While the selector is locked, taps go to the view model and no menu
                            // opens. The screen learns about any change only through
                            // `state.serverSelectorUnlocked`, which also switches the trailing
                            // icon from lock to arrow.
                            viewModel.onServerSelectorTap()
                        }
                    }
                )
                // Both flags must be true, so the menu stays hidden whenever the state reports the
                // selector as locked, even if `serverMenuOpen` was left true.
                DropdownMenu(
                    expanded = serverMenuOpen && state.serverSelectorUnlocked,
                    onDismissRequest = { serverMenuOpen = false }
                ) {
                    // Lists every `ServerEnvironment` constant in declaration order, so adding an
                    // enum value adds a menu item automatically.
                    ServerEnvironment.entries.forEach { env ->
                        DropdownMenuItem(
                            text = {
                                Column {
                                    Text(env.label)
                                    Text(
                                        env.hostLabel,
                                        style = MaterialTheme.typography.labelSmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                            },
                            onClick = { viewModel.selectEnvironment(env); serverMenuOpen = false },
                            trailingIcon = {
                                if (state.selectedServer == env) {
                                    // The check mark goes on the entry equal to
                                    // `state.selectedServer`. Picking an item calls
                                    // `selectEnvironment` and closes the menu in the same click;
                                    // the mark moves only after the view model emits the new
                                    // selection.
                                    Icon(Icons.Default.CheckCircle, null, tint = MaterialTheme.colorScheme.primary)
                                }
                            }
                        )
                    }
                }
            }
        }

        // The warning banner appears only for environments whose `isLocal` is true, just below the
        // selector card.
        if (state.selectedServer.isLocal) {
            AppStatusBanner(
                title = "Локальный сервер",
                message = "127.0.0.1 доступен только если backend запущен на этом устройстве или через adb reverse.",
                kind = BannerKind.Warning
            )
        }

        // ── Connection diagnostics ───────────────────────────────────────────────
        AppSectionHeader("Диагностика соединения")
        AppListCard {
            AppListRow(
                title = "Проверить доступность",
                icon = Icons.Default.NetworkCheck,
                trailing = { DiagnosticIcon(state.pingState) },
                onClick = { viewModel.runPingCheck() }
            )
            // A result line, with its own divider, appears only after a check has left `Idle`.
            // While a check is `Loading` the row shows both a spinner and the loading text.
            if (state.pingState !is DiagnosticState.Idle) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
                DiagnosticResult(state.pingState)
            }

            // The separator between checks is drawn every time, unlike the result divider just
            // above it, so the rows stay visually separated even when no result is shown.
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            AppListRow(
                title = "Проверить backend handshake",
                icon = Icons.Default.Security,
                trailing = { DiagnosticIcon(state.csrfState) },
                onClick = { viewModel.runCsrfCheck() }
            )
            if (state.csrfState !is DiagnosticState.Idle) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
                DiagnosticResult(state.csrfState)
            }

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            AppListRow(
                title = "Проверить WebSocket",
                icon = Icons.Default.Link,
                trailing = { DiagnosticIcon(state.websocketState) },
                onClick = { viewModel.runWebSocketCheck() }
            )
            if (state.websocketState !is DiagnosticState.Idle) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
                DiagnosticResult(state.websocketState)
            }

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            // This row uses `NotificationTestState`, not `DiagnosticState`, so `DiagnosticIcon`
            // cannot be reused here. The `when` repeats the same icon mapping for the other sealed
            // type.
            AppListRow(
                title = "Проверить уведомления",
                icon = Icons.Default.NotificationsActive,
                trailing = {
                    when (state.notificationState) {
                        is NotificationTestState.Idle -> Unit
                        is NotificationTestState.Loading ->
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        is NotificationTestState.Success ->
                            Icon(
                                Icons.Default.CheckCircle,
                                null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        is NotificationTestState.Error ->
                            Icon(
                                Icons.Default.Error,
                                null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.error
                            )
                    }
                },
                onClick = { viewModel.testNotification() }
            )
            // As with the diagnostic rows, the result line is added only once the notification
            // test has left `Idle`.
            if (state.notificationState !is NotificationTestState.Idle) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
                NotifResult(state.notificationState)
            }
        }

        // ── Notification toggle ──────────────────────────────────────────────────
        AppSectionHeader("Уведомления")
        AppListCard {
            AppListRow(
                title = "Push-уведомления",
                icon = Icons.Default.Notifications,
                trailing = {
                    Switch(
                        checked = state.notificationsEnabled,
                        onCheckedChange = viewModel::toggleNotifications,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = MaterialTheme.colorScheme.primary,
                            checkedTrackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
                        )
                    )
                }
            )
        }

        AppSectionHeader("Фоновые сообщения")
        // Only the two Android-side conditions trigger this banner. If system notifications are
        // allowed and battery optimization is ignored, it stays hidden even when the in-app toggle
        // is off or the service is not running.
        if (!state.backgroundDiagnostics.systemNotificationsEnabled ||
            !state.backgroundDiagnostics.batteryOptimizationIgnored
        ) {
            AppStatusBanner(
                title = "Нужна настройка Android",
                message = "Для надёжной доставки сообщений в фоне разрешите уведомления и отключите оптимизацию батареи для приложения.",
                kind = BannerKind.Warning
            )
        }
        AppListCard {
            // Mirrors the switch above through `backgroundDiagnostics.appNotificationsEnabled`. If
            // that flag and `notificationsEnabled` disagree, the switch and this row can show
            // different values.
            BackgroundStatusRow(
                title = "Уведомления в приложении",
                subtitle = if (state.backgroundDiagnostics.appNotificationsEnabled) "Включены" else "Отключены переключателем выше",
                ok = state.backgroundDiagnostics.appNotificationsEnabled,
                icon = Icons.Default.NotificationsActive
            )

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            BackgroundStatusRow(
                title = "Уведомления Android",
                subtitle = if (state.backgroundDiagnostics.systemNotificationsEnabled) {
                    "Разрешены системой"
                } else {
                    "Отключены в настройках Android"
                },
                ok = state.backgroundDiagnostics.systemNotificationsEnabled,
                icon = Icons.Default.Notifications
            )
            // The shortcut to Android's notification settings appears only while system
            // notifications are disabled. After the user returns, the resume observer refreshes
            // this flag and the shortcut disappears if the permission was granted.
            if (!state.backgroundDiagnostics.systemNotificationsEnabled) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
                AppListRow(
                    title = "Открыть настройки уведомлений",
                    icon = Icons.Default.Notifications,
                    subtitle = "Разрешите показ уведомлений для приложения",
                    onClick = { BackgroundSetupIntents.openNotificationSettings(context) }
                )
            }

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            BackgroundStatusRow(
                title = "Оптимизация батареи",
                subtitle = if (state.backgroundDiagnostics.batteryOptimizationIgnored) {
                    "Без ограничений"
                } else {
                    "Android может усыплять связь при выключенном экране"
                },
                ok = state.backgroundDiagnostics.batteryOptimizationIgnored,
                icon = Icons.Default.Security
            )

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            // Shows a green check only while `foregroundServiceRunning` is true. Otherwise the
            // subtitle says the service starts after sign-in, so this row is expected to be red
            // before login.
            BackgroundStatusRow(
                title = "Фоновая связь",
                subtitle = if (state.backgroundDiagnostics.foregroundServiceRunning) {
                    "Служба сообщений запущена"
                } else {
                    "Служба запустится после входа в аккаунт"
                },
                ok = state.backgroundDiagnostics.foregroundServiceRunning,
                icon = Icons.Default.Link
            )

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            // Unlike the notification shortcut, this row is always shown, even when
            // `batteryOptimizationIgnored` is already true.
            AppListRow(
                title = "Разрешить работу без ограничений",
                icon = Icons.Default.Security,
                subtitle = "Открыть настройки батареи Android",
                onClick = { BackgroundSetupIntents.openBatteryOptimizationSettings(context) }
            )

            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            // Manual refresh calls the same method as the resume observer, for changes made
            // without leaving the screen.
            AppListRow(
                title = "Обновить статус",
                icon = Icons.Default.NetworkCheck,
                onClick = { viewModel.refreshBackgroundDiagnostics() }
            )
        }

        // ── System info ──────────────────────────────────────────────────────────
        AppSectionHeader("Техническая информация")
        AppListCard {
            // `appVersion` is shown as given by the state.
            AppInfoRow(label = "Версия", value = state.appVersion, icon = Icons.Default.Info)
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = Color.White.copy(alpha = 0.06f))
            // The subtitle comes from `updateCheckSubtitle` and the trailing icon from the `when`
            // below; both read the same `updateCheckState`, so they always match. Tapping calls
            // `checkForUpdates` again whatever the current state.
            AppListRow(
                title = "Проверить обновление",
                icon = Icons.Default.NetworkCheck,
                subtitle = updateCheckSubtitle(state.updateCheckState),
                trailing = {
                    when (state.updateCheckState) {
                        is UpdateCheckState.Idle, is UpdateCheckState.UpToDate -> Unit
                        is UpdateCheckState.Loading ->
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        is UpdateCheckState.Available ->
                            Icon(
                                Icons.Default.CheckCircle,
                                null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        is UpdateCheckState.Error ->
                            Icon(
                                Icons.Default.Error,
                                null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.error
                            )
                    }
                },
                onClick = { viewModel.checkForUpdates() }
            )
        }

        Spacer(Modifier.height(16.dp))
    }

    // `state` is a delegated property, so Kotlin cannot smart-cast `state.updateCheckState` to
    // `Available`. Copying it into a local `val` allows the cast needed to read `release` below.
    val updateCheckState = state.updateCheckState
    if (updateCheckState is UpdateCheckState.Available) {
        // The dialog is drawn outside the scaffold, so it overlays the whole screen. It stays
        // visible as long as the state is `Available`. `dismissUpdateDialog` is the only way shown
        // here to close it, and the `Available` row icon also depends on that state.
        UpdateAvailableDialog(
            update = updateCheckState.release,
            onDismiss = viewModel::dismissUpdateDialog,
        )
    }
}

// ── Small helpers ────────────────────────────────────────────────────────────

@Composable
private fun DiagnosticIcon(state: DiagnosticState) {
    // Icon mapping shared by the three connection checks: nothing for `Idle`, a 20 dp spinner for
    // `Loading`, and a primary check or an error-coloured icon for the results. The `when` covers
    // every subtype, so adding a new one causes a compile error here.
    when (state) {
        is DiagnosticState.Idle    -> Unit
        is DiagnosticState.Loading -> CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        is DiagnosticState.Success -> Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
        is DiagnosticState.Error   -> Icon(Icons.Default.Error, null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.error)
    }
}

/**
 * Read-only status row: the trailing icon and its colour depend only on `ok`. For example, `ok =
 * false` gives the `Error` icon in `colorScheme.error`. The subtitle text is chosen by the caller,
 * so this helper never checks that the text matches `ok`.
 */
@Composable
private fun BackgroundStatusRow(
    title: String,
    subtitle: String,
    ok: Boolean,
    icon: ImageVector
) {
    AppListRow(
        title = title,
        icon = icon,
        subtitle = subtitle,
        trailing = {
            Icon(
                if (ok) Icons.Default.CheckCircle else Icons.Default.Error,
                null,
                modifier = Modifier.size(20.dp),
                tint = if (ok) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
            )
        }
    )
}

/**
 * Draws the text under a diagnostic row in a padded column. For `Success` and `Error` it shows the
 * state's `message` unchanged, coloured primary or error. The `Idle` branch is empty because
 * callers draw this only for non-`Idle` states.
 */
@Composable
private fun DiagnosticResult(state: DiagnosticState) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
        when (state) {
            is DiagnosticState.Loading ->
                Text("Проверка...", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            is DiagnosticState.Success ->
                Text(state.message, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            is DiagnosticState.Error ->
                Text(state.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            is DiagnosticState.Idle -> Unit
        }
    }
}

/**
 * Plain function (not composable) that maps the update state to row subtitle text. It returns null
 * for `Idle`, so no subtitle is passed before the first check. For example, `Available` with
 * `versionName` "2.1" gives "Доступна версия 2.1", and `Error` passes its `message` through
 * unchanged.
 */
private fun updateCheckSubtitle(state: UpdateCheckState): String? = when (state) {
    is UpdateCheckState.Idle -> null
    is UpdateCheckState.Loading -> "Проверяем актуальную версию..."
    is UpdateCheckState.UpToDate -> "Установлена актуальная версия"
    is UpdateCheckState.Available -> "Доступна версия ${state.release.versionName}"
    is UpdateCheckState.Error -> state.message
}

@Composable
private fun NotifResult(state: NotificationTestState) {
    // This mirrors DiagnosticResult for NotificationTestState, with "Отправка..." shown while loading.
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
        when (state) {
            is NotificationTestState.Loading ->
                Text("Отправка...", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            is NotificationTestState.Success ->
                Text(state.message, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            is NotificationTestState.Error ->
                Text(state.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            is NotificationTestState.Idle -> Unit
        }
    }
}
