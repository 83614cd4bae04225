/*
 * Retrofit calls for listing, reading, creating, editing and deleting public roles. Create and
 * update take a RequestBody the caller builds, so the caller sets its content type and encoding
 * rather than a converter.
 */
package ru.norvotix.messages.data.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norvotix.messages.data.dto.DataResponse
import ru.norvotix.messages.data.dto.MasterCharacterRoleDto

interface MasterPublicRolesApiService {

    /**
     * page has no default and must always be passed; per_page defaults to 100 items.
     */
    @GET("api/v1/master/public-roles")
    suspend fun list(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = 100,
    ): Response<PublicRoleListResponseDto>

    @GET("api/v1/master/public-roles/{id}")
    suspend fun detail(
        @Path("id") id: Long,
    ): Response<DataResponse<MasterCharacterRoleDto>>

    @POST("api/v1/master/public-roles")
    suspend fun create(
        @Body body: RequestBody,
    ): Response<DataResponse<MasterCharacterRoleDto>>

    @PATCH("api/v1/master/public-roles/{id}")
    suspend fun update(
        @Path("id") id: Long,
        @Body body: RequestBody,
    ): Response<DataResponse<MasterCharacterRoleDto>>

    /**
     * The reply body is read as Unit, so only the Response status shows whether the delete
     * succeeded.
     */
    @DELETE("api/v1/master/public-roles/{id}")
    suspend fun delete(
        @Path("id") id: Long,
    ): Response<Unit>
}
