/*
 * Four flags on notification and background-run conditions; defaults assume notifications on, no
 * battery exemption and no running foreground service.
 */
package ru.norvotix.messages.feature.settings

data class BackgroundDiagnostics(
    val appNotificationsEnabled: Boolean = true,
    val systemNotificationsEnabled: Boolean = true,
    val batteryOptimizationIgnored: Boolean = false,
    val foregroundServiceRunning: Boolean = false,
)
