/*
 * Retrofit calls for reference collections, where the collection name is passed as a path segment
 * so that one interface serves options, list, detail, create, update and delete for each
 * collection. A caller passes the same collection name to every call, and the id in detail, update
 * and delete is an id within that collection. players is a fixed endpoint that
 * MasterRulesApiService also declares.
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
import ru.norvotix.messages.data.dto.MasterReferenceDto
import ru.norvotix.messages.data.dto.ReferenceListResponseDto
import ru.norvotix.messages.data.dto.ReferenceNameDto
import ru.norvotix.messages.data.dto.StoryPlayersResponseDto

interface MasterReferenceApiService {

    @GET("api/v1/master/players")
    suspend fun players(
        @Query("page") page: Int,
    ): Response<StoryPlayersResponseDto>

    /**
     * Returns a bare list of names wrapped in DataResponse, while list returns a paged DTO; list
     * has no default values here, so callers pass page and both filters each time.
     */
    @GET("api/v1/master/{collection}/options")
    suspend fun options(
        @Path("collection") collection: String,
    ): Response<DataResponse<List<ReferenceNameDto>>>

    /**
     * A null query or classification is left out of the URL, as in MasterRulesApiService.list.
     */
    @GET("api/v1/master/{collection}")
    suspend fun list(
        @Path("collection") collection: String,
        @Query("page") page: Int,
        @Query("q") query: String?,
        @Query("classification") classification: String?,
    ): Response<ReferenceListResponseDto>

    /**
     * Detail and both write calls return one MasterReferenceDto wrapped in DataResponse.
     */
    @GET("api/v1/master/{collection}/{id}")
    suspend fun detail(
        @Path("collection") collection: String,
        @Path("id") id: Long,
    ): Response<DataResponse<MasterReferenceDto>>

    @POST("api/v1/master/{collection}")
    suspend fun create(
        @Path("collection") collection: String,
        @Body body: RequestBody,
    ): Response<DataResponse<MasterReferenceDto>>

    @PATCH("api/v1/master/{collection}/{id}")
    suspend fun update(
        @Path("collection") collection: String,
        @Path("id") id: Long,
        @Body body: RequestBody,
    ): Response<DataResponse<MasterReferenceDto>>

    @DELETE("api/v1/master/{collection}/{id}")
    suspend fun delete(
        @Path("collection") collection: String,
        @Path("id") id: Long,
    ): Response<Unit>
}
