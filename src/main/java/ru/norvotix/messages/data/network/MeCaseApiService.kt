/*
 * Retrofit calls for the player's own case, all under api/v1/me/case, and the path carries no case
 * id. The case can be read, created, replaced and deleted, and its assigned role can be edited by
 * section. The doctor and patient role edits PATCH the same section path with different DTOs.
 * Every call except delete returns the case DTO.
 */
package ru.norvotix.messages.data.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import ru.norvotix.messages.data.dto.AssignedDoctorRoleRequestDto
import ru.norvotix.messages.data.dto.AssignedPatientRoleRequestDto
import ru.norvotix.messages.data.dto.CaseStoreRequestDto
import ru.norvotix.messages.data.dto.PlayerQuestionnaireRequestDto
import ru.norvotix.messages.data.dto.UserCaseResponseDto

// ─── CASE (player-facing) ────────────────────────────────────────────────────

interface MeCaseApiService {

    @GET("api/v1/me/case")
    suspend fun getCase(): Response<UserCaseResponseDto>

    @POST("api/v1/me/case")
    suspend fun createCase(@Body body: CaseStoreRequestDto): Response<UserCaseResponseDto>

    /**
     * updateCase and updatePlayerQuestionnaire PUT to the same path and return the same DTO; they
     * differ only in the body type they send.
     */
    @PUT("api/v1/me/case")
    suspend fun updateCase(@Body body: CaseStoreRequestDto): Response<UserCaseResponseDto>

    @PUT("api/v1/me/case")
    suspend fun updatePlayerQuestionnaire(@Body body: PlayerQuestionnaireRequestDto): Response<UserCaseResponseDto>

    @DELETE("api/v1/me/case")
    suspend fun deleteCase(): Response<Unit>

    /** Update an assigned doctor role */
    @PATCH("api/v1/me/case/assigned-role/{section}")
    suspend fun updateAssignedRole(
        @Path("section") section: String,
        @Body body: AssignedDoctorRoleRequestDto,
    ): Response<UserCaseResponseDto>

    /** Update an assigned patient role */
    @PATCH("api/v1/me/case/assigned-role/{section}")
    suspend fun updateAssignedPatientRole(
        @Path("section") section: String,
        @Body body: AssignedPatientRoleRequestDto,
    ): Response<UserCaseResponseDto>
}
