/*
 * Calls the profile endpoints (resend verification email, profile update, password change) and
 * turns each HTTP response into a SimpleResult. A non-success response becomes an Error whose text
 * comes from ApiErrorMapper, with a Russian fallback for each action. A thrown exception becomes
 * an Error carrying the exception's message, except cancellation, which is rethrown. After a
 * successful profile update, the repository refetches the current user and stores it in
 * SecureAuthStore. The next read of the cached user then reflects the update.
 */
package ru.norvotix.messages.data.repository

import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.data.dto.ChangePasswordRequestDto
import ru.norvotix.messages.data.dto.UpdateProfileRequestDto
import ru.norvotix.messages.data.local.SecureAuthStore
import ru.norvotix.messages.data.network.ApiClient
import ru.norvotix.messages.data.network.AuthApiService
import ru.norvotix.messages.data.network.MeApiService

class ProfileRepository @Inject constructor(
    private val secureAuthStore: SecureAuthStore
) {
    /**
     * These are getters, not stored fields, so every use reads the service from ApiClient again.
     */
    private val meService: MeApiService get() = ApiClient.meService
    private val authService: AuthApiService get() = ApiClient.authService

    suspend fun resendVerificationEmail(): SimpleResult = try {
        val response = meService.resendVerificationEmail()
        if (response.isSuccessful) {
            // The body or its message may be null; Success then carries null.
            SimpleResult.Success(response.body()?.message)
        } else {
            SimpleResult.Error(
                ApiErrorMapper.message(
                    response,
                    "Не удалось отправить письмо"
                )
            )
        }
    } catch (e: Exception) {
        // Catching Exception would also catch coroutine cancellation, so it is rethrown to let the
        // caller's cancellation go through.
        if (e is CancellationException) throw e
        SimpleResult.Error(e.message ?: "Неизвестная ошибка")
    }

    suspend fun updateProfile(
        name: String?,
        email: String?
    ): SimpleResult = try {
        val response = meService.updateProfile(
            UpdateProfileRequestDto(
                name = name,
                email = email
            )
        )
        if (response.isSuccessful) {
            // This runs before Success is returned, so the stored user already holds the new name
            // or email. A failed refresh never turns the result into an Error.
            refreshCachedUser()
            SimpleResult.Success(response.body()?.message)
        } else {
            SimpleResult.Error(
                ApiErrorMapper.message(
                    response,
                    "Не удалось обновить профиль"
                )
            )
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        SimpleResult.Error(e.message ?: "Неизвестная ошибка")
    }

    suspend fun changePassword(
        currentPassword: String?,
        password: String?,
        passwordConfirmation: String?
    ): SimpleResult = try {
        val response = meService.changePassword(
            ChangePasswordRequestDto(
                currentPassword = currentPassword,
                password = password,
                passwordConfirmation = passwordConfirmation
            )
        )
        if (response.isSuccessful) {
            SimpleResult.Success(response.body()?.message)
        } else {
            SimpleResult.Error(
                ApiErrorMapper.message(
                    response,
                    "Не удалось сменить пароль"
                )
            )
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        SimpleResult.Error(e.message ?: "Неизвестная ошибка")
    }

    /**
     * The cached user is overwritten only when getMe succeeds and its body holds data; otherwise
     * the stored copy is left unchanged.
     */
    private suspend fun refreshCachedUser() {
        try {
            val response = authService.getMe()
            if (response.isSuccessful) {
                response.body()?.data?.let { user ->
                    secureAuthStore.saveUser(user)
                }
            }
        } catch (e: Exception) {
            // Refreshing the cached user is best-effort; failures are ignored.
        }
    }
}
