/*
 * Immutable snapshot of the background delivery conditions, with derived flags naming which system
 * setting still needs the user's attention.
 */
package ru.norvotix.messages.core.background

data class BackgroundReliabilityStatus(
    val appNotificationsEnabled: Boolean,
    val systemNotificationsEnabled: Boolean,
    val batteryOptimizationIgnored: Boolean,
    val foregroundServiceRunning: Boolean,
) {
    val needsSystemNotifications: Boolean
        get() = !systemNotificationsEnabled

    val needsBatteryExemption: Boolean
        get() = !batteryOptimizationIgnored

    /**
     * foregroundServiceRunning is not checked, so a stopped service still counts as reliable when
     * the other three flags hold.
     */
    val isReliable: Boolean
        get() = appNotificationsEnabled &&
            systemNotificationsEnabled &&
            batteryOptimizationIgnored
}
