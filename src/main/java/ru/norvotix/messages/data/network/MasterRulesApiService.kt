/*
 * Retrofit calls for records kept in named master collections, chosen by the collection path
 * segment. A record is created or changed either with a RequestBody the caller builds or, when an
 * image is attached, as a multipart form. In that form the text fields come from a map and the
 * file is sent as a separate part.
 */
package ru.norvotix.messages.data.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norvotix.messages.data.dto.DataResponse
import ru.norvotix.messages.data.dto.MasterRulesListDto
import ru.norvotix.messages.data.dto.MasterRulesRecordDto
import ru.norvotix.messages.data.dto.StoryPlayersResponseDto

interface MasterRulesApiService {

    @GET("api/v1/master/players")
    suspend fun players(
        @Query("page") page: Int,
    ): Response<StoryPlayersResponseDto>

    /**
     * The defaults request page 1 with 20 items; a null query or status is left out of the URL.
     */
    @GET("api/v1/master/{collection}")
    suspend fun list(
        @Path("collection") collection: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("q") query: String? = null,
        @Query("status") status: String? = null,
    ): Response<MasterRulesListDto>

    @GET("api/v1/master/{collection}/{id}")
    suspend fun detail(
        @Path("collection") collection: String,
        @Path("id") id: Long,
    ): Response<DataResponse<MasterRulesRecordDto>>

    @POST("api/v1/master/{collection}")
    suspend fun create(
        @Path("collection") collection: String,
        @Body body: RequestBody,
    ): Response<DataResponse<MasterRulesRecordDto>>

    @Multipart
    @POST("api/v1/master/{collection}")
    suspend fun createWithImage(
        @Path("collection") collection: String,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part image: MultipartBody.Part,
    ): Response<DataResponse<MasterRulesRecordDto>>

    @PATCH("api/v1/master/{collection}/{id}")
    suspend fun update(
        @Path("collection") collection: String,
        @Path("id") id: Long,
        @Body body: RequestBody,
    ): Response<DataResponse<MasterRulesRecordDto>>

    /**
     * The image form of update is sent as POST to the record path, while the plain update sends
     * PATCH to that same path.
     */
    @Multipart
    @POST("api/v1/master/{collection}/{id}")
    suspend fun updateWithImage(
        @Path("collection") collection: String,
        @Path("id") id: Long,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part image: MultipartBody.Part,
    ): Response<DataResponse<MasterRulesRecordDto>>

    @DELETE("api/v1/master/{collection}/{id}")
    suspend fun delete(
        @Path("collection") collection: String,
        @Path("id") id: Long,
    ): Response<Unit>
}
