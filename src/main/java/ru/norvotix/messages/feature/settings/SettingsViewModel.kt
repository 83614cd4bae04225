/*
 * Backs a settings screen by keeping one SettingsUiState in a MutableStateFlow that every public
 * method changes through copy, and exposing it read-only as uiState. Switching servers is allowed
 * only after onServerSelectorTap has unlocked the selector. A switch stores the choice, resets the
 * three network check states and points RuntimeUrl and ApiClient at the new base URL. The ping,
 * CSRF and WebSocket checks each launch in viewModelScope, set Loading, do the network work on
 * Dispatchers.IO, and end in Success with the measured latency or in Error with a message.
 * Notification, test-notification and update actions follow the same pattern of Loading followed
 * by a result.
 */
package ru.norvotix.messages.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.centrifugal.centrifuge.Client
import io.github.centrifugal.centrifuge.ConnectedEvent
import io.github.centrifugal.centrifuge.DisconnectedEvent
import io.github.centrifugal.centrifuge.ErrorEvent
import io.github.centrifugal.centrifuge.EventListener
import io.github.centrifugal.centrifuge.Options
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.norvotix.messages.core.background.BackgroundReliabilityChecker
import ru.norvotix.messages.core.network.RuntimeUrl
import ru.norvotix.messages.core.notifications.MessageNotificationNotifier
import ru.norvotix.messages.core.notifications.NotificationSettingsRepository
import ru.norvotix.messages.core.update.AppUpdateCheckResult
import ru.norvotix.messages.core.update.AppUpdateRepository
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.feature.settings.data.EnvironmentRepository
import ru.norvotix.messages.feature.settings.model.ServerEnvironment

class SettingsViewModel @Inject constructor(
    private val envRepo: EnvironmentRepository,
    private val notificationSettings: NotificationSettingsRepository,
    private val notifier: MessageNotificationNotifier,
    private val appUpdateRepository: AppUpdateRepository,
    private val reliabilityChecker: BackgroundReliabilityChecker,
) : ViewModel() {
    /**
     * Counts taps toward the unlock and lives only in memory, so a new instance starts again at
     * zero. The unlock itself is persisted through envRepo.isDevToolsUnlocked.
     */
    private var serverSelectorTapCount = 0

    /**
     * The initial state is read from the repositories and the reliability checker during
     * construction. Any state field not set here keeps its default from SettingsUiState.
     */
    private val _uiState = MutableStateFlow(
        SettingsUiState(
            selectedServer = envRepo.selected,
            resolvedBaseUrl = envRepo.baseUrl,
            serverSelectorUnlocked = envRepo.isDevToolsUnlocked,
            notificationsEnabled = notificationSettings.areMessageNotificationsEnabled(),
            backgroundDiagnostics = buildBackgroundDiagnostics(),
        )
    )
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * Reads the notification preference and the reliability status again. testNotification calls
     * this after showing a notification, so the screen shows the current status.
     */
    fun refreshBackgroundDiagnostics() {
        _uiState.update {
            it.copy(
                notificationsEnabled = notificationSettings.areMessageNotificationsEnabled(),
                backgroundDiagnostics = buildBackgroundDiagnostics(),
            )
        }
    }

    fun selectEnvironment(env: ServerEnvironment) {
        // Does nothing while the selector is locked. The comparison uses reference identity, so
        // only the exact instance that is already selected is skipped.
        if (!_uiState.value.serverSelectorUnlocked || env === _uiState.value.selectedServer) return
        applyEnvironment(env)
    }

    // Tapping the selector several times unlocks the dev server choice
    fun onServerSelectorTap() {
        // After the unlock, further taps return early and the counter stops growing.
        if (_uiState.value.serverSelectorUnlocked) return
        serverSelectorTapCount += 1
        // With SERVER_UNLOCK_TAPS = 5, the fifth tap on a locked selector persists the unlock and
        // sets the UI flag. The counter is not reset afterwards.
        if (serverSelectorTapCount >= SERVER_UNLOCK_TAPS) {
            envRepo.isDevToolsUnlocked = true
            _uiState.update { it.copy(serverSelectorUnlocked = true) }
        }
    }

    /**
     * Order of steps: persist the choice, then publish it, then reconfigure the network
     * singletons. The check states are reset to Idle because their results belonged to the
     * previous server.
     */
    private fun applyEnvironment(env: ServerEnvironment) {
        envRepo.selected = env
        _uiState.update {
            it.copy(
                selectedServer = env,
                resolvedBaseUrl = env.baseUrl,
                pingState = DiagnosticState.Idle,
                csrfState = DiagnosticState.Idle,
                websocketState = DiagnosticState.Idle,
            )
        }
        // These are global singletons. The CSRF and WebSocket checks reach the new server through
        // ApiClient only after reinit has run, while the ping check reads resolvedBaseUrl from the
        // state.
        RuntimeUrl.baseUrl = env.baseUrl
        ApiClient.reinit(env.baseUrl)
    }

    fun runPingCheck() {
        viewModelScope.launch {
            _uiState.update { it.copy(pingState = DiagnosticState.Loading) }
            try {
                // A malformed base URL makes the URL constructor throw, and the catch below turns
                // that into an Error state.
                val url = URL(_uiState.value.resolvedBaseUrl)
                val start = System.currentTimeMillis()
                // The blocking HttpURLConnection runs on the IO dispatcher. Reading responseCode
                // sends the request, and the finally block disconnects whether or not it succeeds.
                val code = withContext(Dispatchers.IO) {
                    val conn = url.openConnection() as HttpURLConnection
                    try {
                        conn.connectTimeout = 5_000
                        conn.readTimeout = 5_000
                        conn.requestMethod = "GET"
                        conn.responseCode
                    } finally {
                        conn.disconnect()
                    }
                }
                // Latency spans the whole IO block, including connecting. For example, a start of
                // 1000 ms and an end of 1230 ms gives 230 ms.
                val latency = System.currentTimeMillis() - start
                // Both 2xx and 3xx codes count as reachable. For example, 301 gives Success, while
                // 404 gives Error "HTTP 404".
                if (code in 200..399) {
                    _uiState.update {
                        it.copy(
                            pingState = DiagnosticState.Success(
                                message = "Сервер доступен · ответ за $latency мс",
                                latencyMs = latency,
                            )
                        )
                    }
                } else {
                    _uiState.update { it.copy(pingState = DiagnosticState.Error("Сервер ответил: HTTP $code")) }
                }
            } catch (e: Exception) {
                // Sorts the failure by substrings of the exception message, checked in this order,
                // and the first match wins. A null message falls through to the generic text.
                val message = when {
                    e.message?.contains("timeout", ignoreCase = true) == true -> "Timeout соединения"
                    e.message?.contains("Unable to resolve host", ignoreCase = true) == true -> "Host not found"
                    e.message?.contains("SSL", ignoreCase = true) == true -> "Ошибка SSL"
                    else -> "Не удалось подключиться"
                }
                _uiState.update { it.copy(pingState = DiagnosticState.Error(message)) }
            }
        }
    }

    fun runCsrfCheck() {
        viewModelScope.launch {
            _uiState.update { it.copy(csrfState = DiagnosticState.Loading) }
            try {
                val start = System.currentTimeMillis()
                // The request goes through ApiClient.authService, so it targets whatever base URL
                // the last reinit set.
                val response = withContext(Dispatchers.IO) {
                    ApiClient.authService.getCsrfCookie()
                }
                val latency = System.currentTimeMillis() - start
                if (response.isSuccessful) {
                    _uiState.update {
                        it.copy(
                            csrfState = DiagnosticState.Success(
                                message = "Backend handshake успешен · $latency мс",
                                latencyMs = latency,
                            )
                        )
                    }
                } else {
                    // A non-successful response with code 404 or 500 gets its own text. Any other
                    // code is shown as a number.
                    val msg = when (response.code()) {
                        404 -> "CSRF endpoint не найден"
                        500 -> "Ошибка сервера: 500"
                        else -> "Handshake не прошёл: HTTP ${response.code()}"
                    }
                    _uiState.update { it.copy(csrfState = DiagnosticState.Error(msg)) }
                }
            } catch (e: Exception) {
                // Any exception lands here, and its message is put into the text, which can show
                // "null" if the exception has no message.
                _uiState.update { it.copy(csrfState = DiagnosticState.Error("Не удалось подключиться: ${e.message}")) }
            }
        }
    }

    fun runWebSocketCheck() {
        viewModelScope.launch {
            // There is no try/catch here because checkCentrifugoWebSocket wraps its failures in a
            // Result through runCatching. The measured latency covers both the config fetch and
            // the socket connect.
            _uiState.update { it.copy(websocketState = DiagnosticState.Loading) }
            val start = System.currentTimeMillis()
            val result = withContext(Dispatchers.IO) {
                checkCentrifugoWebSocket()
            }
            val latency = System.currentTimeMillis() - start
            _uiState.update { state ->
                state.copy(
                    websocketState = result.fold(
                        onSuccess = { DiagnosticState.Success("$it · $latency мс", latencyMs = latency) },
                        onFailure = { DiagnosticState.Error(it.message ?: "WebSocket не подключился") },
                    )
                )
            }
        }
    }

    /**
     * Works in two stages: it fetches the realtime config over HTTP, then opens a Centrifuge
     * client with that token and waits for the first connect, disconnect or error event. Any
     * exception thrown inside, including the timeout, becomes a failed Result.
     */
    private suspend fun checkCentrifugoWebSocket(): Result<String> = runCatching {
        val response = ApiClient.realtimeService.getCentrifugoConnection()
        if (!response.isSuccessful) {
            val message = when (response.code()) {
                401 -> "Нужно войти в аккаунт"
                404 -> "Realtime endpoint не найден"
                else -> "Realtime config: HTTP ${response.code()}"
            }
            throw IllegalStateException(message)
        }

        // A successful response with no body or no data is treated as a failure.
        val config = response.body()?.data
            ?: throw IllegalStateException("Backend вернул пустой realtime config")
        // The listener callbacks complete this deferred, and whichever event arrives first decides
        // the outcome.
        val connected = CompletableDeferred<Result<String>>()
        val options = Options()
        options.token = config.token
        val listener = object : EventListener() {
            override fun onConnected(client: Client, event: ConnectedEvent) {
                connected.complete(Result.success("WebSocket подключен"))
            }

            override fun onDisconnected(client: Client, event: DisconnectedEvent) {
                // The disconnect in the finally block below fires after a successful connect. This
                // guard keeps that later event from replacing the success.
                if (!connected.isCompleted) {
                    connected.complete(Result.failure(IllegalStateException("WebSocket отключён: ${event.code} ${event.reason}")))
                }
            }

            override fun onError(client: Client, event: ErrorEvent) {
                if (!connected.isCompleted) {
                    connected.complete(Result.failure(IllegalStateException("WebSocket error: ${event.error}")))
                }
            }
        }
        val client = Client(config.websocketUrl, options, listener)
        try {
            client.connect()
            // Waits up to 8 seconds. getOrThrow rethrows a failure reported by the listener, so
            // runCatching records it as this method's failure.
            withTimeout(8_000) { connected.await().getOrThrow() }
        } finally {
            // The client is disconnected and closed on every path: success, failure or timeout.
            client.disconnect()
            client.close(1_000)
        }
    }

    fun testNotification() {
        viewModelScope.launch {
            _uiState.update { it.copy(notificationState = NotificationTestState.Loading) }
            // showTest reports whether the notification was shown. false is mapped to a message
            // asking the user to allow notifications.
            val isShown = notifier.showTest()
            _uiState.update {
                it.copy(
                    notificationState = if (isShown) {
                        NotificationTestState.Success("Тестовое уведомление отправлено в шторку")
                    } else {
                        NotificationTestState.Error("Разрешите уведомления в настройках Android")
                    }
                )
            }
            refreshBackgroundDiagnostics()
        }
    }

    fun checkForUpdates() {
        viewModelScope.launch {
            _uiState.update { it.copy(updateCheckState = UpdateCheckState.Loading) }
            // Each of the three repository results is mapped to the matching UpdateCheckState. A
            // release that is available is carried along to the UI.
            when (val result = appUpdateRepository.checkForUpdate()) {
                is AppUpdateCheckResult.Available -> _uiState.update {
                    it.copy(updateCheckState = UpdateCheckState.Available(result.release))
                }

                is AppUpdateCheckResult.UpToDate -> _uiState.update {
                    it.copy(updateCheckState = UpdateCheckState.UpToDate)
                }

                is AppUpdateCheckResult.Error -> _uiState.update {
                    it.copy(updateCheckState = UpdateCheckState.Error(result.message))
                }
            }
        }
    }

    fun dismissUpdateDialog() {
        // Going back to Idle clears any Available, UpToDate or Error result left by
        // checkForUpdates.
        _uiState.update { it.copy(updateCheckState = UpdateCheckState.Idle) }
    }

    fun toggleNotifications(enabled: Boolean) {
        // The preference is saved before the state update. Diagnostics are rebuilt in the same
        // update so both fields come from the same moment.
        notificationSettings.setMessageNotificationsEnabled(enabled)
        _uiState.update {
            it.copy(
                notificationsEnabled = enabled,
                backgroundDiagnostics = buildBackgroundDiagnostics(),
            )
        }
    }

    /**
     * Copies four flags from the checker's status into the UI model. It is called at construction,
     * on refresh and on toggle, so each of those reads a fresh status.
     */
    private fun buildBackgroundDiagnostics(): BackgroundDiagnostics = reliabilityChecker.getStatus().let { status ->
        BackgroundDiagnostics(
            appNotificationsEnabled = status.appNotificationsEnabled,
            systemNotificationsEnabled = status.systemNotificationsEnabled,
            batteryOptimizationIgnored = status.batteryOptimizationIgnored,
            foregroundServiceRunning = status.foregroundServiceRunning,
        )
    }

    companion object {
        private const val SERVER_UNLOCK_TAPS = 5
    }
}
