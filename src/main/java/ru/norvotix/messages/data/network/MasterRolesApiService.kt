/*
 * Retrofit calls for the master directory, closed roles, working doctor and patient role sheets,
 * knowledge groups, and a player's knowledge. Role sheets are read with GET and written with PUT
 * to the same address. Each write comes in two forms: one takes a flat Map of string fields that
 * the configured converter serialises, and the other takes a RequestBody the caller encodes, which
 * is used by the link-updating methods.
 */
package ru.norvotix.messages.data.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import ru.norvotix.messages.data.dto.KnowledgeGroupsResponseDto
import ru.norvotix.messages.data.dto.MasterCharacterRoleListResponseDto
import ru.norvotix.messages.data.dto.MasterDirectoryResponseDto
import ru.norvotix.messages.data.dto.MasterWorkingDoctorRoleResponseDto
import ru.norvotix.messages.data.dto.MasterWorkingPatientRoleResponseDto
import ru.norvotix.messages.data.dto.PlayerKnowledgeResponseDto
import ru.norvotix.messages.data.dto.SyncKnowledgeGroupsRequestDto

interface MasterRolesApiService {

    @GET("api/v1/master/directory")
    suspend fun getDirectory(): Response<MasterDirectoryResponseDto>

    @GET("api/v1/master/close-roles")
    suspend fun getCloseRoles(): Response<MasterCharacterRoleListResponseDto>

    @GET("api/v1/master/roles/doctor/{roleId}/doctor")
    suspend fun getDoctorRole(@Path("roleId") roleId: Long): Response<MasterWorkingDoctorRoleResponseDto>

    /**
     * updateDoctorRole and updateDoctorLinks PUT to the same path and return the same DTO; they
     * differ only in how the body is built, so a change to this endpoint affects both.
     */
    @PUT("api/v1/master/roles/doctor/{roleId}/doctor")
    suspend fun updateDoctorRole(
        @Path("roleId") roleId: Long,
        @Body fields: Map<String, String>,
    ): Response<MasterWorkingDoctorRoleResponseDto>

    @PUT("api/v1/master/roles/doctor/{roleId}/doctor")
    suspend fun updateDoctorLinks(
        @Path("roleId") roleId: Long,
        @Body body: RequestBody,
    ): Response<MasterWorkingDoctorRoleResponseDto>

    @GET("api/v1/master/roles/patient/{roleId}/patient-h1")
    suspend fun getPatientRoleH1(@Path("roleId") roleId: Long): Response<MasterWorkingPatientRoleResponseDto>

    /**
     * The GET methods fix the last segment to patient-h1, patient-h2 or patient-h3, while this PUT
     * and updatePatientLinks take that segment as section and place it into the path.
     */
    @PUT("api/v1/master/roles/patient/{roleId}/{section}")
    suspend fun updatePatientRole(
        @Path("roleId") roleId: Long,
        @Path("section") section: String,
        @Body fields: Map<String, String>,
    ): Response<MasterWorkingPatientRoleResponseDto>

    @PUT("api/v1/master/roles/patient/{roleId}/{section}")
    suspend fun updatePatientLinks(
        @Path("roleId") roleId: Long,
        @Path("section") section: String,
        @Body body: RequestBody,
    ): Response<MasterWorkingPatientRoleResponseDto>

    @GET("api/v1/master/roles/patient/{roleId}/patient-h2")
    suspend fun getPatientRoleH2(@Path("roleId") roleId: Long): Response<MasterWorkingPatientRoleResponseDto>

    @GET("api/v1/master/roles/patient/{roleId}/patient-h3")
    suspend fun getPatientRoleH3(@Path("roleId") roleId: Long): Response<MasterWorkingPatientRoleResponseDto>

    @GET("api/v1/master/knowledge-groups")
    suspend fun getKnowledgeGroups(): Response<KnowledgeGroupsResponseDto>

    @GET("api/v1/master/players/{playerId}")
    suspend fun getPlayerKnowledge(@Path("playerId") playerId: Long): Response<PlayerKnowledgeResponseDto>

    /**
     * Takes a typed request DTO rather than a Map or RequestBody, and replies with the same DTO
     * type that getPlayerKnowledge returns.
     */
    @PUT("api/v1/master/players/{playerId}/knowledge-groups")
    suspend fun syncPlayerKnowledge(
        @Path("playerId") playerId: Long,
        @Body body: SyncKnowledgeGroupsRequestDto,
    ): Response<PlayerKnowledgeResponseDto>
}
