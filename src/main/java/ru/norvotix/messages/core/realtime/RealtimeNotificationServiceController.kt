/*
 * Sends start and stop requests to RealtimeNotificationService through the application context, so
 * callers need no activity.
 */
package ru.norvotix.messages.core.realtime

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RealtimeNotificationServiceController
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
    ) {
        fun start() {
            val intent =
                Intent(context, RealtimeNotificationService::class.java)
                    .setAction(RealtimeNotificationService.ACTION_START)

            // startForegroundService obliges the service to call startForeground promptly, which
            // it does in onCreate.
            ContextCompat.startForegroundService(context, intent)
        }

        // Stops the service directly instead of sending ACTION_STOP, which still reaches onDestroy
        // and stops the coordinator.
        fun stop() {
            context.stopService(Intent(context, RealtimeNotificationService::class.java))
        }
    }
