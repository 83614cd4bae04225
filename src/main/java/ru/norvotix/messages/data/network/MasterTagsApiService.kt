/*
 * Retrofit calls for listing, creating, reading, editing and deleting master tags. The list comes
 * wrapped in DataListResponse and single tags in DataResponse. Create and update take a
 * RequestBody the caller builds, and delete reads no body, so its outcome is known only from the
 * Response status.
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
import ru.norvotix.messages.data.dto.DataListResponse
import ru.norvotix.messages.data.dto.DataResponse
import ru.norvotix.messages.data.dto.MasterTagDto

interface MasterTagsApiService {

    @GET("api/v1/master/tags")
    suspend fun list(): Response<DataListResponse<MasterTagDto>>

    @POST("api/v1/master/tags")
    suspend fun create(
        @Body body: RequestBody,
    ): Response<DataResponse<MasterTagDto>>

    @GET("api/v1/master/tags/{id}")
    suspend fun detail(
        @Path("id") id: Long,
    ): Response<DataResponse<MasterTagDto>>

    @PATCH("api/v1/master/tags/{id}")
    suspend fun update(
        @Path("id") id: Long,
        @Body body: RequestBody,
    ): Response<DataResponse<MasterTagDto>>

    @DELETE("api/v1/master/tags/{id}")
    suspend fun delete(
        @Path("id") id: Long,
    ): Response<Unit>
}
