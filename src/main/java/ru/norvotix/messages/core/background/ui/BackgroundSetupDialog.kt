/*
 * Renders a Material 3 alert dialog that reports whether background message delivery is set up,
 * driven by a BackgroundReliabilityStatus supplied by the caller. Two checks, system notifications
 * and battery optimization, are each drawn by the private row composable with a pass or fail icon,
 * and an action button appears only under a failing check. The dialog keeps no state of its own:
 * every button calls a caller-supplied lambda, so the caller must handle permission results and
 * recompose with a fresh status. Two small composables provide standalone title and button texts.
 */
package ru.norvotix.messages.core.background.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.norvotix.messages.core.background.BackgroundReliabilityStatus

@Composable
fun BackgroundSetupDialog(
    status: BackgroundReliabilityStatus,
    notificationPermissionMissing: Boolean,
    onRequestNotificationPermission: () -> Unit,
    onOpenBatteryOptimizationSettings: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside the dialog and pressing the confirm button both call onDismiss, so closing
    // it never changes any setting.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // Only the label depends on status.isReliable; both labels run the same dismiss
                // action.
                Text(if (status.isReliable) "Готово" else "Позже")
            }
        },
        title = { Text("Фоновая работа") },
        text = {
            Column {
                Text(
                    "Чтобы получать сообщения, когда приложение свёрнуто, Android " +
                        "должен разрешить уведомления и не ограничивать работу в фоне.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(16.dp))

                SetupStepRow(
                    title = "Уведомления Android",
                    subtitle = if (status.systemNotificationsEnabled)
                        "Разрешены" else "Нужно разрешить показ уведомлений",
                    ok = status.systemNotificationsEnabled,
                )
                // The fix-it button is shown only while notifications are disabled, so
                // notificationPermissionMissing has no effect when systemNotificationsEnabled is
                // true.
                if (!status.systemNotificationsEnabled) {
                    Spacer(Modifier.height(8.dp))
                    // Example: with notifications disabled and notificationPermissionMissing
                    // false, the button reads as the settings label and calls
                    // onOpenNotificationSettings instead of requesting the runtime permission.
                    TextButton(
                        onClick = {
                            if (notificationPermissionMissing) {
                                onRequestNotificationPermission()
                            } else {
                                onOpenNotificationSettings()
                            }
                        },
                    ) {
                        Text(
                            if (notificationPermissionMissing) {
                                "Разрешить уведомления"
                            } else {
                                "Открыть настройки уведомлений"
                            },
                        )
                    }
                }

                Spacer(Modifier.height(12.dp))

                SetupStepRow(
                    title = "Оптимизация батареи",
                    subtitle = if (status.batteryOptimizationIgnored)
                        "Без ограничений" else "Android может останавливать связь в фоне",
                    ok = status.batteryOptimizationIgnored,
                )
                // Mirrors the notification step: the battery settings button exists only while
                // batteryOptimizationIgnored is false.
                if (!status.batteryOptimizationIgnored) {
                    Spacer(Modifier.height(8.dp))
                    TextButton(
                        onClick = onOpenBatteryOptimizationSettings,
                    ) {
                        Text("Разрешить работу в фоне")
                    }
                }
            }
        },
    )
}

/**
 * Stacks title, subtitle and icon vertically; the icon has a null contentDescription, so screen
 * readers learn the state only from the subtitle text.
 */
@Composable
private fun SetupStepRow(
    title: String,
    subtitle: String,
    ok: Boolean,
) {
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        Text(title, style = MaterialTheme.typography.titleSmall)
        Text(
            subtitle,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(4.dp))
        Icon(
            if (ok) Icons.Filled.CheckCircle else Icons.Filled.Error,
            contentDescription = null,
            tint = if (ok) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.error
            },
        )
    }
}

/***
 * Заголовок диалога настройки фоновых сообщений.
 */
@Composable
fun BackgroundSetupDialogTitle() {
    Text(text = "Фоновые сообщения")
}

/***
 * Текст кнопки, разрешающей работу без ограничений.
 */
@Composable
fun RowScope.AllowUnlimitedButtonText() {
    Text(text = "Разрешить работу без ограничений")
}
