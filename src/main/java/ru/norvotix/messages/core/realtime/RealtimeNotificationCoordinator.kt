/*
 * Connects to a Centrifugo websocket for the signed-in user and turns message publications into
 * events on the shared message bus. It also raises system notifications for new messages while the
 * app is in the background. start fetches a token and URL over HTTP, builds the client and retries
 * every ten seconds until one is installed or the attempt is superseded, and stop tears the client
 * down. startVersion and activeUser are shared by the retry coroutine, connect and stop, and a
 * version check under the object lock decides whether a freshly built client is kept or closed.
 */
package ru.norvotix.messages.core.realtime

import android.util.Log
import com.google.gson.Gson
import io.github.centrifugal.centrifuge.Client
import io.github.centrifugal.centrifuge.ConnectedEvent
import io.github.centrifugal.centrifuge.DisconnectedEvent
import io.github.centrifugal.centrifuge.ErrorEvent
import io.github.centrifugal.centrifuge.EventListener
import io.github.centrifugal.centrifuge.Options
import io.github.centrifugal.centrifuge.ServerPublicationEvent
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.lifecycle.AppVisibilityTracker
import ru.norvotix.messages.core.notifications.MessageNotificationNotifier
import ru.norvotix.messages.core.notifications.NotificationSettingsRepository
import ru.norvotix.messages.data.dto.AuthUserDto
import ru.norvotix.messages.data.dto.ChatMessageDto
import ru.norvotix.messages.data.dto.RealtimePublicationDto
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.chat.data.toChatMessage

@Singleton
class RealtimeNotificationCoordinator @Inject constructor(
    private val notifier: MessageNotificationNotifier,
    private val notificationSettings: NotificationSettingsRepository,
    private val appVisibility: AppVisibilityTracker,
    private val messageBus: RealtimeMessageBus,
) {
    /**
     * Each start launches its retry loop here, on the IO dispatcher because connect makes an HTTP
     * call.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    /**
     * Maps a message id to the time in millis it was first recorded; alreadyNotified prunes stale
     * entries on every check.
     */
    private val recentlyNotifiedMessageIds = ConcurrentHashMap<Long, Long>()

    /**
     * Set only inside connect's synchronized block and cleared by stop; non-null is what start
     * treats as already running.
     */
    @Volatile
    private var client: Client? = null

    /**
     * The user whose connection is wanted; the retry loop and connect compare its id to detect a
     * stop or a switch of user.
     */
    @Volatile
    private var activeUser: AuthUserDto? = null

    // Bumped on every start/stop so pending connection attempts can detect they are stale.
    @Volatile
    private var startVersion = 0L

    /**
     * Trace: startVersion 0, the stop call makes it 1, this method makes it 2 and the loop
     * captures 2; any later stop or start bumps it to 3, so the old loop exits. A repeat start for
     * the same user while client is still null restarts the attempt.
     */
    fun start(user: AuthUserDto) {
        if (activeUser?.id == user.id && client != null) return
        Log.d(TAG, "Starting Centrifugo notifications for user=${user.id} roles=${user.roles}")
        stop()
        activeUser = user
        startVersion += 1L
        val version = startVersion
        scope.launch {
            while (activeUser?.id == user.id && startVersion == version && client == null) {
                // Any exception from the HTTP call or client setup is logged and counted as a
                // failed attempt, so the loop keeps retrying.
                val connected = try {
                    connect(user, version)
                } catch (t: Throwable) {
                    Log.w(TAG, "Failed to start Centrifugo notifications", t)
                    false
                }
                if (connected) return@launch
                // Checked again here so a superseded attempt exits without sleeping first; the
                // while condition covers a stop during the delay.
                if (activeUser?.id != user.id || startVersion != version) return@launch
                Log.d(TAG, "Retrying Centrifugo notifications in ${RETRY_DELAY_MS}ms")
                delay(RETRY_DELAY_MS)
            }
        }
    }

    /**
     * Shares the lock with connect's install step, so a stop lands either before the install (the
     * version bump makes connect close the new client) or after it (and this disconnects it).
     * runCatching lets state reset even if teardown throws.
     */
    @Synchronized
    fun stop() {
        Log.d(TAG, "Stopping Centrifugo notifications")
        runCatching {
            client?.disconnect()
            client?.close(1_000)
        }
        client = null
        activeUser = null
        startVersion += 1L
    }

    /**
     * Returns true once the client is installed and connect() is called, not when the socket is
     * up; the loop then exits, so later disconnects reported to the listener only get logged.
     */
    private suspend fun connect(user: AuthUserDto, version: Long): Boolean {
        val response = ApiClient.realtimeService.getCentrifugoConnection()
        if (!response.isSuccessful) {
            Log.w(TAG, "Centrifugo connection config failed: HTTP ${response.code()}")
            return false
        }
        val data = response.body()?.data
        // A blank token or URL counts as a failure and is retried like an HTTP error.
        if (data == null || data.token.isBlank() || data.websocketUrl.isBlank()) {
            Log.w(TAG, "Centrifugo connection config is empty")
            return false
        }
        Log.d(TAG, "Centrifugo config received url=${data.websocketUrl} channels=${data.channels}")
        val options = Options().apply {
            token = data.token
        }
        val nextClient = Client(data.websocketUrl, options, createListener())
        // If stop or another start ran during the HTTP call, the version no longer matches, so the
        // new client is closed and the caller's loop sees the mismatch and exits.
        synchronized(this) {
            if (activeUser?.id != user.id || startVersion != version) {
                nextClient.close(1_000)
                return false
            }
            client = nextClient
            nextClient.connect()
        }
        return true
    }

    private fun createListener() = object : EventListener() {
        override fun onConnected(client: Client, event: ConnectedEvent) {
            Log.d(TAG, "Connected to Centrifugo as ${event.client}")
        }

        override fun onDisconnected(client: Client, event: DisconnectedEvent) {
            Log.d(TAG, "Disconnected from Centrifugo: ${event.code} ${event.reason}")
        }

        override fun onError(client: Client, event: ErrorEvent) {
            Log.w(TAG, "Centrifugo error: ${event.error}")
        }

        override fun onPublication(client: Client, event: ServerPublicationEvent) {
            handlePublication(event)
        }
    }

    /**
     * The bus emit comes before every notification filter, so in-app listeners get created,
     * updated and deleted events even with notifications off or the app in the foreground.
     */
    private fun handlePublication(event: ServerPublicationEvent) {
        if (!isMessageChannel(event.channel)) {
            Log.d(TAG, "Publication skipped: unsupported channel ${event.channel}")
            return
        }
        val publication = parsePublication(event) ?: return
        toMessageEvent(publication)?.let(messageBus::emit)
        if (!notificationSettings.areMessageNotificationsEnabled()) {
            Log.d(TAG, "Publication skipped: message notifications disabled in app settings")
            return
        }
        if (appVisibility.isInForeground) {
            Log.d(TAG, "Publication skipped: app is in foreground")
            return
        }
        Log.d(
            TAG,
            "Publication channel=${event.channel} event=${publication.event} thread=${publication.threadId} " +
                "message=${publication.message?.id} senderId=${publication.message?.senderId} senderRole=${publication.message?.senderRole}",
        )
        if (publication.event != EVENT_MESSAGE_CREATED) {
            Log.d(TAG, "Publication skipped: event ${publication.event} is not $EVENT_MESSAGE_CREATED")
            return
        }

        val message = publication.message ?: return
        if (message.id <= 0L || message.text.isBlank()) {
            Log.d(TAG, "Notification skipped: empty message payload")
            return
        }
        // Null if stop ran while this publication was in flight.
        val user = activeUser ?: return
        skipNotifyReason(user, message)?.let { reason ->
            Log.d(TAG, "Notification skipped: $reason")
            return
        }
        // Placed after the other filters so only messages that would otherwise notify are recorded
        // in the window.
        if (alreadyNotified(message.id)) {
            Log.d(TAG, "Notification skipped: duplicate message=${message.id}")
            return
        }
        val threadId = publication.threadId ?: return

        val result = notifier.showMessage(
            threadId = threadId,
            messageId = message.id,
            title = message.authorName.ifBlank { "Новое сообщение" },
            text = message.text,
        )
        Log.d(TAG, "Notification request result=$result for message=${message.id}")
    }

    /**
     * Decodes the payload bytes as UTF-8 JSON; a parse failure is logged and returns null,
     * dropping the publication.
     */
    private fun parsePublication(event: ServerPublicationEvent): RealtimePublicationDto? {
        return try {
            val json = String(event.data, StandardCharsets.UTF_8)
            gson.fromJson(json, RealtimePublicationDto::class.java)
        } catch (t: Throwable) {
            Log.w(TAG, "Failed to parse Centrifugo publication from ${event.channel}", t)
            null
        }
    }

    /**
     * Created needs a positive id and non-blank text, Updated takes any message, and Deleted
     * prefers messageId. For example, a null messageId with message.id 42 yields Deleted(threadId,
     * 42). Without a threadId nothing is emitted.
     */
    private fun toMessageEvent(publication: RealtimePublicationDto): RealtimeMessageEvent? {
        val threadId = publication.threadId ?: return null
        return when (publication.event) {
            EVENT_MESSAGE_CREATED -> {
                val message = publication.message ?: return null
                if (message.id <= 0L || message.text.isBlank()) return null
                RealtimeMessageEvent.Created(threadId, message.toChatMessage())
            }
            EVENT_MESSAGE_UPDATED -> {
                val message = publication.message ?: return null
                RealtimeMessageEvent.Updated(threadId, message.toChatMessage())
            }
            EVENT_MESSAGE_DELETED -> {
                val messageId = publication.messageId ?: publication.message?.id ?: return null
                RealtimeMessageEvent.Deleted(threadId, messageId)
            }
            else -> null
        }
    }

    /**
     * Thread and user channels match by prefix, so "hp6.messages.thread.15" passes, while the
     * masters channel needs an exact match, so "hp6.messages.masters.x" is skipped.
     */
    private fun isMessageChannel(channel: String): Boolean {
        return channel.startsWith(THREAD_CHANNEL_PREFIX) ||
            channel.startsWith(USER_CHANNEL_PREFIX) ||
            channel == MASTERS_CHANNEL
    }

    /**
     * Returns a log reason or null; a null senderId never counts as the user's own message.
     */
    private fun skipNotifyReason(user: AuthUserDto, message: ChatMessageDto): String? {
        if (message.senderId != null && message.senderId == user.id) return "own message"
        return null
    }

    /**
     * Trace: id 42 recorded at t=0; a repeat at t=20s finds the entry and returns true; at t=31s
     * the entry is pruned (31000 > 30000), so it notifies again. An age of exactly 30000 is kept.
     * putIfAbsent makes the check-and-record one atomic step.
     */
    private fun alreadyNotified(messageId: Long): Boolean {
        val now = System.currentTimeMillis()
        recentlyNotifiedMessageIds.entries.removeIf { now - it.value > DEDUPE_WINDOW_MS }
        return recentlyNotifiedMessageIds.putIfAbsent(messageId, now) != null
    }

    companion object {
        private const val TAG = "RealtimeNotifications"
        private const val EVENT_MESSAGE_CREATED = "message.created"
        private const val EVENT_MESSAGE_UPDATED = "message.updated"
        private const val EVENT_MESSAGE_DELETED = "message.deleted"
        private const val THREAD_CHANNEL_PREFIX = "hp6.messages.thread."
        private const val USER_CHANNEL_PREFIX = "hp6.messages.user."
        private const val MASTERS_CHANNEL = "hp6.messages.masters"
        private const val DEDUPE_WINDOW_MS = 30_000L
        private const val RETRY_DELAY_MS = 10_000L
    }
}
