/*
 * Declares the Retrofit calls for public reference content. Rules, lore, about pages and character
 * roles each have a list call wrapped in DataListResponse and a detail call by id wrapped in
 * DataResponse. Lore and about share the same item and detail DTOs, so the same parsing code fits
 * both. One more call checks for an Android release.
 */
package ru.norvotix.messages.data.network

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norvotix.messages.data.dto.AndroidReleaseResponseDto
import ru.norvotix.messages.data.dto.CharacterRoleDetailDto
import ru.norvotix.messages.data.dto.CharacterRoleItemDto
import ru.norvotix.messages.data.dto.ContentDetailDto
import ru.norvotix.messages.data.dto.ContentItemDto
import ru.norvotix.messages.data.dto.DataListResponse
import ru.norvotix.messages.data.dto.DataResponse
import ru.norvotix.messages.data.dto.RulesGroupDto
import ru.norvotix.messages.data.dto.RulesSectionDetailDto

interface PublicApiService {
    /**
     * None of the list calls takes a page parameter.
     */
    @GET("api/v1/public/rules")
    suspend fun getRulesList(): Response<DataListResponse<RulesGroupDto>>

    @GET("api/v1/public/rules/{id}")
    suspend fun getRulesDetail(@Path("id") id: Long): Response<DataResponse<RulesSectionDetailDto>>

    @GET("api/v1/public/lore")
    suspend fun getLoreList(): Response<DataListResponse<ContentItemDto>>

    @GET("api/v1/public/lore/{id}")
    suspend fun getLoreDetail(@Path("id") id: Long): Response<DataResponse<ContentDetailDto>>

    @GET("api/v1/public/about")
    suspend fun getAboutList(): Response<DataListResponse<ContentItemDto>>

    @GET("api/v1/public/about/{id}")
    suspend fun getAboutDetail(@Path("id") id: Long): Response<DataResponse<ContentDetailDto>>

    @GET("api/v1/public/roles")
    suspend fun getCharacterRolesList(): Response<DataListResponse<CharacterRoleItemDto>>

    @GET("api/v1/public/roles/{id}")
    suspend fun getCharacterRoleDetail(@Path("id") id: Long): Response<DataResponse<CharacterRoleDetailDto>>

    /**
     * Both version values are required query parameters, and the reply uses its own DTO rather
     * than the DataResponse wrapper.
     */
    @GET("api/v1/public/android")
    suspend fun getAndroidRelease(
        @Query("version_code") versionCode: Int,
        @Query("version_name") versionName: String,
    ): Response<AndroidReleaseResponseDto>
}
