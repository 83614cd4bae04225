/*
 * Declares the authentication and current-user endpoints for Retrofit, which ApiClient turns into
 * an implementation. Every call is a suspend function that returns Response, so HTTP error
 * statuses arrive as unsuccessful responses instead of exceptions, and callers must check
 * isSuccessful and the body. Login and register take request DTOs that are serialized as JSON
 * bodies. Logout and getMe send no body and depend on the bearer header added by the client.
 */
package ru.norvotix.messages.data.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.norvotix.messages.data.dto.ForgotPasswordRequestDto
import ru.norvotix.messages.data.dto.GenericMessageDto
import ru.norvotix.messages.data.dto.LoginRequestDto
import ru.norvotix.messages.data.dto.LoginResponseDto
import ru.norvotix.messages.data.dto.LogoutResponseDto
import ru.norvotix.messages.data.dto.MeResponseDto
import ru.norvotix.messages.data.dto.RegisterRequestDto
import ru.norvotix.messages.data.dto.RegisterResponseDto
import ru.norvotix.messages.data.dto.ResetPasswordRequestDto

interface AuthApiService {

    /**
     * Only the status and cookies matter here, so the body is discarded as Unit.
     */
    @GET("sanctum/csrf-cookie")
    suspend fun getCsrfCookie(): Response<Unit>

    @POST("api/v1/auth/register")
    suspend fun register(
        @Body body: RegisterRequestDto
    ): Response<RegisterResponseDto>

    @POST("api/v1/auth/login")
    suspend fun login(
        @Body body: LoginRequestDto
    ): Response<LoginResponseDto>

    @POST("api/v1/auth/forgot-password")
    suspend fun forgotPassword(
        @Body body: ForgotPasswordRequestDto
    ): Response<GenericMessageDto>

    @POST("api/v1/auth/reset-password")
    suspend fun resetPassword(
        @Body body: ResetPasswordRequestDto
    ): Response<GenericMessageDto>

    @POST("api/v1/auth/logout")
    suspend fun logout(): Response<LogoutResponseDto>

    @POST("api/v1/auth/logout-all")
    suspend fun logoutAll(): Response<GenericMessageDto>

    @GET("api/v1/me")
    suspend fun getMe(): Response<MeResponseDto>
}
