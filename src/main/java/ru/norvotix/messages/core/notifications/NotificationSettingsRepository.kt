package ru.norvotix.messages.core.notifications

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The in-app switch for message notifications; on until the user turns it off.
 */
@Singleton
class NotificationSettingsRepository @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun areMessageNotificationsEnabled(): Boolean = prefs.getBoolean(KEY_MESSAGES_ENABLED, true)

    fun setMessageNotificationsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_MESSAGES_ENABLED, enabled).apply()
    }

    companion object {
        private const val PREFS_NAME = "notification_prefs"
        private const val KEY_MESSAGES_ENABLED = "message_notifications_enabled"
    }
}
