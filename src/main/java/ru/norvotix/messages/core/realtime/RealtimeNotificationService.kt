/*
 * Runs a foreground service that looks up the current user and hands them to
 * RealtimeNotificationCoordinator, and stops itself when no user is found. The system creates it
 * through RealtimeNotificationServiceController or a sticky restart. onCreate posts a minimal
 * silent notification, so the foreground requirement is met before any work starts. Each start
 * command posts that notification again and launches a user lookup on an IO scope. onDestroy
 * cancels that scope and stops the coordinator, and the companion flag lets other code ask whether
 * an instance currently exists.
 */
package ru.norvotix.messages.core.realtime

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.norvotix.messages.MainActivity
import ru.norvotix.messages.R
import ru.norvotix.messages.data.repository.AuthRepository

/**
 * Foreground service that keeps realtime notifications running for the current user.
 * Stops itself when there is no active user.
 */
@AndroidEntryPoint
class RealtimeNotificationService : Hilt_RealtimeNotificationService() {
    @Inject lateinit var authRepository: AuthRepository

    @Inject lateinit var realtimeNotifications: RealtimeNotificationCoordinator

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later start commands,
     * and the scope lives exactly as long as this service instance.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    companion object {
        const val ACTION_START = "ru.norvotix.messages.realtime.START"
        const val ACTION_STOP = "ru.norvotix.messages.realtime.STOP"

        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "realtime_background"
        private const val TAG = "RealtimeService"

        // It is written in onCreate and onDestroy but can be read from any thread, hence volatile;
        // it is process-local and starts as false in a new process.
        @Volatile
        private var isRunning: Boolean = false

        fun isRunning(): Boolean = isRunning
    }

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        ensureChannel()
        startForegroundCompat()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // A stop intent ends the service without a lookup, and START_NOT_STICKY keeps the system
        // from recreating it.
        if (intent?.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        // Every start command posts the foreground notification again, and each one launches its
        // own lookup and coordinator start.
        startForegroundCompat()
        scope.launch {
            val user = authRepository.getCurrentUser()
            if (user == null) {
                Log.w(TAG, "Realtime foreground service stopped: no active user")
                stopSelf()
                return@launch
            }
            Log.d(TAG, "Realtime foreground service started for user=${user.id}")
            realtimeNotifications.start(user)
            // If onDestroy cancelled the scope while start ran, onDestroy's own stop call may
            // already have happened, so the coordinator is stopped again here.
            if (!isActive) realtimeNotifications.stop()
        }
        // Ordinary starts are sticky, so after the process is killed the system may recreate the
        // service with a null intent, which takes this same lookup path.
        return START_STICKY
    }

    override fun onDestroy() {
        isRunning = false
        // Cancelling the scope first drops any user lookup still in flight.
        scope.cancel()
        realtimeNotifications.stop()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun startForegroundCompat() {
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            buildNotification(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING else 0,
        )
    }

    private fun buildNotification() =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            // Near-invisible NBSP title; the channel itself is IMPORTANCE_MIN.
            .setContentTitle("\u00A0")
            .setContentIntent(mainActivityIntent())
            .setOngoing(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setShowWhen(false)
            .setLocalOnly(true)
            .build()

    private fun ensureChannel() {
        // Notification channels exist only from Android 8.0; before that, the builder's
        // PRIORITY_MIN governs how the notification is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val manager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel =
            NotificationChannel(
                CHANNEL_ID,
                "Фоновая работа",
                NotificationManager.IMPORTANCE_MIN,
            ).apply {
                setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
                setShowBadge(false)
            }
        manager.createNotificationChannel(channel)
    }

    private fun mainActivityIntent(): PendingIntent {
        val intent =
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        // From Android 12 a mutability flag is required on PendingIntents; request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent slot.
        return PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
