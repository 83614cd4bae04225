/*
 * Retrofit calls for master tasks: list, create, detail, update, and a paged list of possible
 * assignees. Create and update take a RequestBody the caller builds.
 */
package ru.norvotix.messages.data.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norvotix.messages.data.dto.MasterTaskListDto
import ru.norvotix.messages.data.dto.MasterTaskResponseDto
import ru.norvotix.messages.data.dto.TaskAssigneesResponseDto

interface MasterTasksApiService {

    @GET("api/v1/master/tasks")
    suspend fun list(): Response<MasterTaskListDto>

    @POST("api/v1/master/tasks")
    suspend fun create(@Body body: RequestBody): Response<MasterTaskResponseDto>

    @GET("api/v1/master/tasks/{id}")
    suspend fun detail(@Path("id") id: Long): Response<MasterTaskResponseDto>

    @PATCH("api/v1/master/tasks/{id}")
    suspend fun update(
        @Path("id") id: Long,
        @Body body: RequestBody,
    ): Response<MasterTaskResponseDto>

    /**
     * Role, page size and sort are fixed in the URL, and Retrofit appends the page query after
     * them, so page 2 gives role=master&per_page=100&sort=name_asc&page=2.
     */
    @GET("api/v1/master/users?role=master&per_page=100&sort=name_asc")
    suspend fun assignees(@Query("page") page: Int): Response<TaskAssigneesResponseDto>
}
