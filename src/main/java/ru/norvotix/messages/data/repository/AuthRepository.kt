/*
 * Wraps the auth HTTP endpoints and the secure local store. Login and register save the returned
 * token and user to the store, while forgot-password and reset-password only report the server's
 * answer. resolveSession, under a mutex, checks for a stored token, asks the server for the
 * profile and falls back to the cached user when the request fails; it clears the store only on
 * HTTP 401. sessionFromCache and getCachedUser answer from the store alone, and logout clears the
 * store whether or not the server call succeeds. Failures come back as result objects, and
 * coroutine cancellation is rethrown.
 */
package ru.norvotix.messages.data.repository

import java.io.IOException
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.data.dto.AuthUserDto
import ru.norvotix.messages.data.dto.ForgotPasswordRequestDto
import ru.norvotix.messages.data.dto.LoginRequestDto
import ru.norvotix.messages.data.dto.MeResponseDto
import ru.norvotix.messages.data.dto.RegisterRequestDto
import ru.norvotix.messages.data.dto.ResetPasswordRequestDto
import ru.norvotix.messages.data.local.SecureAuthStore
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.data.network.AuthApiService

class AuthRepository @Inject constructor(
    private val secureAuthStore: SecureAuthStore
) {
    /**
     * Serializes resolveSession calls, so one check's profile request and its saveUser or clearAll
     * finish before the next check reads the token.
     */
    private val sessionMutex = Mutex()

    /**
     * Read from ApiClient on every access rather than held in a field, so each call uses whatever
     * service ApiClient holds at that moment.
     */
    private val authService: AuthApiService
        get() = ApiClient.authService

    fun hasToken(): Boolean {
        val token = secureAuthStore.getToken()
        // Null, empty and whitespace-only tokens all count as no token.
        return !token.isNullOrBlank()
    }

    suspend fun login(email: String, password: String): AuthResult {
        return try {
            val response = authService.login(LoginRequestDto(email = email, password = password))
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // The token is saved before the user, and sessionFromCache later reports
                    // Authenticated only when both are stored.
                    secureAuthStore.saveToken(body.token)
                    secureAuthStore.saveUser(body.user)
                    AuthResult.Success(body.user)
                } else {
                    AuthResult.Error("Empty response body")
                }
            } else when (response.code()) {
                // 401 and 422 get the wrong-credentials fallback, while any other code, say 500,
                // gets a fallback that embeds that code; ApiErrorMapper receives both the response
                // and the fallback.
                401, 422 -> AuthResult.Error(
                    ApiErrorMapper.message(response, "Неверный логин или пароль")
                )
                else -> AuthResult.Error(
                    ApiErrorMapper.message(response, "Ошибка сервера: ${response.code()}")
                )
            }
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation reaches the caller instead of becoming an
            // error result; on the JVM the coroutine cancellation type is this
            // java.util.concurrent class.
            if (e is CancellationException) throw e
            AuthResult.Error(e.message ?: "Неизвестная ошибка")
        }
    }

    suspend fun register(
        name: String,
        email: String,
        password: String,
        passwordConfirmation: String
    ): AuthResult {
        return try {
            val response = authService.register(
                RegisterRequestDto(
                    name = name,
                    email = email,
                    password = password,
                    passwordConfirmation = passwordConfirmation
                )
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    secureAuthStore.saveToken(body.token)
                    secureAuthStore.saveUser(body.user)
                    AuthResult.Success(body.user)
                } else {
                    AuthResult.Error("Empty response body")
                }
            } else {
                // Unlike login, every failing status gets the same validation fallback.
                AuthResult.Error(
                    ApiErrorMapper.message(response, "Ошибка валидации: проверьте введённые данные")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            AuthResult.Error(e.message ?: "Неизвестная ошибка")
        }
    }

    /**
     * Проверяет сессию: токен в [SecureAuthStore] → запрос профиля.
     */
    suspend fun resolveSession(): SessionResult = sessionMutex.withLock {
        val token = secureAuthStore.getToken()
        // With no token, the server is never called and the store is left as it is.
        if (token.isNullOrBlank()) {
            return@withLock SessionResult.Unauthenticated
        }

        // Read before the request so that the fallback branches have the last saved user.
        val cached = secureAuthStore.getUser()

        try {
            val response = authService.getMe()
            when {
                response.isSuccessful -> {
                    // A successful response whose body or data is missing or unreadable yields
                    // null here, and the result falls back to the cached user.
                    val user = parseMeUser(response)
                    if (user != null) {
                        secureAuthStore.saveUser(user)
                        SessionResult.Authenticated(user)
                    } else cached?.let { SessionResult.Authenticated(it) }
                        ?: SessionResult.Unauthenticated
                }
                // Only 401 ends the session and wipes the store; for example, a 503 with a cached
                // user still gives Authenticated(cached).
                response.code() == 401 -> {
                    secureAuthStore.clearAll()
                    SessionResult.Unauthenticated
                }
                else -> cached?.let { SessionResult.Authenticated(it) }
                    ?: SessionResult.Unauthenticated
            }
        } catch (e: Exception) {
            // Offline is returned only for a network failure with a cached user. Any other
            // exception except cancellation still yields Authenticated from the cache, and with no
            // cache both cases become Unauthenticated.
            if (e is CancellationException) throw e
            if (isNetworkFailure(e) && cached != null) {
                SessionResult.Offline(cached)
            } else if (cached != null) {
                SessionResult.Authenticated(cached)
            } else {
                SessionResult.Unauthenticated
            }
        }
    }

    /** Быстрая проверка без сети (мгновенно). */
    fun sessionFromCache(): SessionResult {
        // Needs both a token and a stored user; a token with no saved user gives Unauthenticated,
        // and no network call is made.
        if (!hasToken()) return SessionResult.Unauthenticated
        val user = secureAuthStore.getUser() ?: return SessionResult.Unauthenticated
        return SessionResult.Authenticated(user)
    }

    /**
     * Any exception from reading the body is turned into null, so resolveSession treats it like a
     * missing profile.
     */
    private fun parseMeUser(response: Response<MeResponseDto>): AuthUserDto? {
        return try {
            response.body()?.data
        } catch (e: Exception) {
            null
        }
    }

    private fun isNetworkFailure(error: Exception): Boolean {
        if (error is CancellationException) return false
        val name = error.javaClass.name
        // Checked before the IOException test, so an exception whose class name contains Json is
        // never a network failure, even if it subclasses IOException.
        if (name.contains("Json", ignoreCase = true)) return false
        if (error is IOException) return true
        val msg = error.message.orEmpty()
        // A non-IO exception counts as a network failure only when its message contains one of
        // these phrases, matched case-insensitively; an exception with no message never matches.
        return msg.contains("Unable to resolve host", ignoreCase = true) ||
            msg.contains("timeout", ignoreCase = true) ||
            msg.contains("failed to connect", ignoreCase = true) ||
            msg.contains("Network is unreachable", ignoreCase = true)
    }

    /** Текущий пользователь по результату [resolveSession]. */
    suspend fun getCurrentUser(): AuthUserDto? = when (val s = resolveSession()) {
        is SessionResult.Authenticated -> s.user
        is SessionResult.Offline -> s.user
        is SessionResult.Unauthenticated -> null
    }

    fun getCachedUser(): AuthUserDto? = secureAuthStore.getUser()

    /**
     * Exact, case-sensitive match on the role name.
     */
    fun isMaster(user: AuthUserDto): Boolean =
        user.roles.contains("master")

    suspend fun logout(): Result<Unit> = runCatching {
        // The inner catch swallows any error from the server call and finally clears the store in
        // every case, so the Result fails only if clearAll itself throws.
        try {
            authService.logout()
        } catch (e: Exception) {
            // Ошибка запроса не мешает локальному выходу
        } finally {
            secureAuthStore.clearAll()
        }
        Unit
    }

    suspend fun forgotPassword(email: String): SimpleResult {
        return try {
            val response = authService.forgotPassword(ForgotPasswordRequestDto(email = email))
            if (response.isSuccessful) {
                // The message is null when the body or its message is absent, and the result is
                // still a success.
                SimpleResult.Success(response.body()?.message)
            } else {
                SimpleResult.Error(
                    ApiErrorMapper.message(response, "Не удалось отправить письмо")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            SimpleResult.Error(e.message ?: "Неизвестная ошибка")
        }
    }

    suspend fun resetPassword(
        token: String,
        email: String,
        password: String,
        passwordConfirmation: String
    ): SimpleResult {
        return try {
            val response = authService.resetPassword(
                ResetPasswordRequestDto(
                    token = token,
                    email = email,
                    password = password,
                    passwordConfirmation = passwordConfirmation
                )
            )
            if (response.isSuccessful) {
                SimpleResult.Success(response.body()?.message)
            } else {
                SimpleResult.Error(
                    ApiErrorMapper.message(response, "Не удалось сменить пароль")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            SimpleResult.Error(e.message ?: "Неизвестная ошибка")
        }
    }

    /**
     * Unlike resolveSession, this does not check for a token, and a 401 or any other failure
     * returns the stored user instead of clearing the store.
     */
    suspend fun refreshUserFromServer(): AuthUserDto? {
        return try {
            val response = authService.getMe()
            if (response.isSuccessful) {
                response.body()?.data?.also { secureAuthStore.saveUser(it) }
                    ?: secureAuthStore.getUser()
            } else {
                secureAuthStore.getUser()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            secureAuthStore.getUser()
        }
    }
}
