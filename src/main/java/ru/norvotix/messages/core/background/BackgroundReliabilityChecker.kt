/*
 * Builds a fresh snapshot of the conditions that affect background message delivery. These are the
 * app's own notification toggle, the system notification permission, the battery optimization
 * exemption and whether the realtime service is running. Nothing is cached, so callers must call
 * getStatus again after the user changes a setting to see the new state.
 */
package ru.norvotix.messages.core.background

import android.content.Context
import android.os.PowerManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import ru.norvotix.messages.core.notifications.MessageNotificationNotifier
import ru.norvotix.messages.core.notifications.NotificationSettingsRepository
import ru.norvotix.messages.core.realtime.RealtimeNotificationService

@Singleton
class BackgroundReliabilityChecker @Inject constructor(
    @ApplicationContext private val context: Context,
    private val notificationSettings: NotificationSettingsRepository,
    private val notifier: MessageNotificationNotifier,
) {
    fun getStatus(): BackgroundReliabilityStatus =
        BackgroundReliabilityStatus(
            appNotificationsEnabled = notificationSettings.areMessageNotificationsEnabled(),
            systemNotificationsEnabled = notifier.canPostNotifications(),
            batteryOptimizationIgnored = isBatteryOptimizationIgnored(),
            foregroundServiceRunning = RealtimeNotificationService.isRunning(),
        )

    /**
     * True when the system has exempted this package from battery optimizations; the current state
     * is read on each call.
     */
    private fun isBatteryOptimizationIgnored(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}
