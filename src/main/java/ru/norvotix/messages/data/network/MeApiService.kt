/*
 * Retrofit calls for the signed-in user's own account: editing the profile, changing the password,
 * reading rules, and requesting a new verification email. Unlike the master services, which take
 * RequestBody objects, the request bodies here are typed DTOs that the configured converter
 * serialises.
 */
package ru.norvotix.messages.data.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import ru.norvotix.messages.data.dto.ChangePasswordRequestDto
import ru.norvotix.messages.data.dto.DataListResponse
import ru.norvotix.messages.data.dto.DataResponse
import ru.norvotix.messages.data.dto.GenericMessageDto
import ru.norvotix.messages.data.dto.RulesGroupDto
import ru.norvotix.messages.data.dto.RulesSectionDetailDto
import ru.norvotix.messages.data.dto.UpdateProfileRequestDto

// ─── ME ──────────────────────────────────────────────────────────────────────

interface MeApiService {

    @PATCH("api/v1/me")
    suspend fun updateProfile(@Body body: UpdateProfileRequestDto): Response<GenericMessageDto>

    @PUT("api/v1/me/password")
    suspend fun changePassword(@Body body: ChangePasswordRequestDto): Response<GenericMessageDto>

    /**
     * The rules list is wrapped in DataListResponse, while a single section comes back in
     * DataResponse.
     */
    @GET("api/v1/me/rules")
    suspend fun getRulesList(): Response<DataListResponse<RulesGroupDto>>

    @GET("api/v1/me/rules/{id}")
    suspend fun getRulesDetail(@Path("id") id: Long): Response<DataResponse<RulesSectionDetailDto>>

    /**
     * This is the only call in the interface whose path lies outside api/v1/me; it sends no body
     * and replies with a message DTO.
     */
    @POST("api/v1/email/verification-notification")
    suspend fun resendVerificationEmail(): Response<GenericMessageDto>
}
