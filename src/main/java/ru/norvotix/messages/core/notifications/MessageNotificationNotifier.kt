package ru.norvotix.messages.core.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.R

/**
 * Posts message notifications on the "messages" channel. Tapping one opens MainActivity with
 * EXTRA_THREAD_ID, which then opens that thread.
 */
@Singleton
class MessageNotificationNotifier @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * False when Android blocks this app's notifications (POST_NOTIFICATIONS not granted on API
     * 33+, or turned off in the system settings).
     */
    fun canPostNotifications(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Returns whether the notification could be posted. One notification per message id.
     */
    fun showMessage(threadId: Long, messageId: Long, title: String, text: String): Boolean =
        post(messageId.hashCode(), title, text, threadId)

    /**
     * Posts a sample notification on the same channel, so the user sees whether messages would
     * come through.
     */
    fun showTest(): Boolean = post(TEST_NOTIFICATION_ID, "Проверка уведомлений", "Уведомления о сообщениях работают", null)

    private fun post(id: Int, title: String, text: String, threadId: Long?): Boolean {
        if (!canPostNotifications()) return false
        ensureChannel()
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(openAppIntent(threadId))
            .setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        return try {
            NotificationManagerCompat.from(context).notify(id, notification)
            true
        } catch (_: SecurityException) {
            false
        }
    }

    private fun ensureChannel() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Сообщения", NotificationManager.IMPORTANCE_HIGH),
        )
    }

    private fun openAppIntent(threadId: Long?): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (threadId != null) putExtra(MainActivity.EXTRA_THREAD_ID, threadId)
        }
        // The request code differs per thread, so each notification keeps its own extra.
        return PendingIntent.getActivity(
            context,
            threadId?.hashCode() ?: 0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    companion object {
        private const val CHANNEL_ID = "messages"
        private const val TEST_NOTIFICATION_ID = 1002
    }
}
