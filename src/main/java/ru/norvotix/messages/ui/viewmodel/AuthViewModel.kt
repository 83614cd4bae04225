/*
 * Keeps the authentication screen's state in one StateFlow and drives it from repository calls
 * launched in viewModelScope. Creating the view model resolves the session at once. Every session
 * outcome, including a successful login or registration, goes through applySession, which sets the
 * logged-in fields and starts or stops realtime notifications together. Each user action first
 * sets isLoading and clears both messages, then either applies a session or clears isLoading with
 * an error or info message. Logout and an unauthenticated session replace the whole state with a
 * fresh AuthUiState, so nothing from the previous user remains.
 */
package ru.norvotix.messages.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.norvotix.messages.core.realtime.RealtimeNotificationServiceController
import ru.norvotix.messages.data.repository.AuthRepository
import ru.norvotix.messages.data.repository.AuthResult
import ru.norvotix.messages.data.repository.SessionResult
import ru.norvotix.messages.data.repository.SimpleResult

/**
 * The repository supplies session and credential results, and the controller is started or stopped
 * to match the session those results describe.
 */
class AuthViewModel @Inject constructor(
    private val repository: AuthRepository,
    private val realtimeNotifications: RealtimeNotificationServiceController
) : ViewModel() {

    /**
     * This is the only mutable state. update retries its lambda until the compare-and-set
     * succeeds, so writes from coroutines running at the same time are not lost.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    init {
        // Collectors see CHECKING and then LOGGED_IN or LOGGED_OUT without the UI having to call
        // anything first.
        checkSession()
    }

    private fun checkSession() {
        viewModelScope.launch {
            // CHECKING is set before the repository is awaited, because syncSessionFromServer
            // reads this value to decide whether to show loading.
            _uiState.update { it.copy(sessionState = SessionState.CHECKING, isLoading = true) }
            applySession(repository.resolveSession())
        }
    }

    /** Использует кэшированную сессию, если она авторизована, иначе определяет сессию заново. */
    fun refreshSession() {
        viewModelScope.launch {
            val cached = repository.sessionFromCache()
            // Only an Authenticated cached result skips the resolve. A cached Offline or
            // Unauthenticated result falls through to a full resolveSession.
            if (cached is SessionResult.Authenticated) {
                applySession(cached)
            } else {
                applySession(repository.resolveSession())
            }
        }
    }

    /** Заново определяет сессию без кэша; индикатор загрузки включается только во время первичной проверки. */
    fun syncSessionFromServer() {
        viewModelScope.launch {
            // If a sync arrives while the initial check is still running, loading stays visible.
            // After that, background syncs update the state without showing a loading indicator.
            if (_uiState.value.sessionState == SessionState.CHECKING) {
                _uiState.update { it.copy(isLoading = true) }
            }
            applySession(repository.resolveSession())
        }
    }

    /**
     * Authenticated and Offline produce the same state except for isOffline. Neither branch
     * touches errorMessage or infoMessage, so values set earlier survive a copy.
     */
    private fun applySession(result: SessionResult) {
        when (result) {
            is SessionResult.Authenticated -> {
                // start runs on every refresh or sync that yields a session, not only on the first
                // one.
                realtimeNotifications.start()
                _uiState.update {
                    it.copy(
                        sessionState = SessionState.LOGGED_IN,
                        isLoading = false,
                        isLoggedIn = true,
                        isOffline = false,
                        user = result.user,
                        isMaster = repository.isMaster(result.user)
                    )
                }
            }

            is SessionResult.Offline -> {
                realtimeNotifications.start()
                _uiState.update {
                    it.copy(
                        sessionState = SessionState.LOGGED_IN,
                        isLoading = false,
                        isLoggedIn = true,
                        isOffline = true,
                        user = result.user,
                        isMaster = repository.isMaster(result.user)
                    )
                }
            }

            is SessionResult.Unauthenticated -> {
                realtimeNotifications.stop()
                // The state is replaced rather than copied, which drops user, isMaster and any
                // pending messages.
                _uiState.update {
                    AuthUiState(
                        sessionState = SessionState.LOGGED_OUT
                    )
                }
            }
        }
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            when (val result = repository.login(email, password)) {
                is AuthResult.Success -> {
                    // A successful login goes through the same path as a resolved session. That
                    // way realtime notifications start and isLoading is cleared in one place.
                    applySession(SessionResult.Authenticated(result.user))
                    _uiState.update { it.copy(errorMessage = null) }
                }

                is AuthResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = result.message)
                    }
                }

                is AuthResult.ValidationError -> {
                    _uiState.update {
                        // A fixed text is shown here, and no fields of the ValidationError result
                        // are read.
                        it.copy(isLoading = false, errorMessage = "Ошибка валидации")
                    }
                }
            }
        }
    }

    fun register(name: String, email: String, password: String, passwordConfirmation: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            when (val result = repository.register(name, email, password, passwordConfirmation)) {
                is AuthResult.Success -> {
                    // A successful registration logs the user straight in through the same path as
                    // login.
                    applySession(SessionResult.Authenticated(result.user))
                    _uiState.update { it.copy(errorMessage = null) }
                }

                is AuthResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = result.message)
                    }
                }

                is AuthResult.ValidationError -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = "Ошибка валидации")
                    }
                }
            }
        }
    }

    fun forgotPassword(email: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            when (val result = repository.forgotPassword(email)) {
                is SimpleResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            infoMessage = result.message ?: "Если аккаунт существует, мы отправили ссылку на почту"
                        )
                    }
                }

                is SimpleResult.Error -> {
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }

    fun resetPassword(token: String, email: String, password: String, passwordConfirmation: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            when (val result = repository.resetPassword(token, email, password, passwordConfirmation)) {
                is SimpleResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            infoMessage = result.message ?: "Пароль изменён. Войдите с новым паролем."
                        )
                    }
                }

                is SimpleResult.Error -> {
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }

    fun clearInfo() {
        // Runs synchronously with no coroutine, so the message is gone before the next collector
        // emission.
        _uiState.update { it.copy(infoMessage = null) }
    }

    fun logout() {
        viewModelScope.launch {
            // Notifications stop and the state resets only after repository.logout returns.
            repository.logout()
            realtimeNotifications.stop()
            _uiState.update {
                AuthUiState(
                    sessionState = SessionState.LOGGED_OUT
                )
            }
        }
    }

    fun clearError() {
        // Only errorMessage is cleared, and infoMessage is left for clearInfo.
        _uiState.update { it.copy(errorMessage = null) }
    }
}
