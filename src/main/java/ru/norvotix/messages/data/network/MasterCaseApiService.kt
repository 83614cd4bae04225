/*
 * Declares the Retrofit calls for the master's case queue: listing cases, loading one case,
 * marking it read, assigning a patient or doctor, a batch assignment call, and a summary. Every
 * method suspends and returns a Retrofit Response, so an HTTP error status comes back as a
 * Response whose isSuccessful is false, not as an exception.
 */
package ru.norvotix.messages.data.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norvotix.messages.data.dto.GenericMessageDto
import ru.norvotix.messages.data.dto.MasterCaseDetailResponseDto
import ru.norvotix.messages.data.dto.MasterCaseListResponseDto
import ru.norvotix.messages.data.dto.MasterCaseSummaryDto

interface MasterCaseApiService {

    /**
     * With no arguments the request sends all=1 and sort=desc; caseType defaults to null, and
     * Retrofit leaves a null query out, so no case_type filter is sent.
     */
    @GET("api/v1/master/cases")
    suspend fun getCases(
        @Query("all") all: Int = 1,
        @Query("case_type") caseType: String? = null,
        @Query("sort") sort: String = "desc",
    ): Response<MasterCaseListResponseDto>

    @GET("api/v1/master/cases/{caseId}")
    suspend fun getCase(
        @Path("caseId") caseId: Long,
    ): Response<MasterCaseDetailResponseDto>

    @PATCH("api/v1/master/cases/{caseId}/read")
    suspend fun markAsRead(
        @Path("caseId") caseId: Long,
    ): Response<GenericMessageDto>

    @PATCH("api/v1/master/cases/{caseId}/assign-patient")
    suspend fun assignPatient(
        @Path("caseId") caseId: Long,
        @Body body: RequestBody,
    ): Response<GenericMessageDto>

    @PATCH("api/v1/master/cases/{caseId}/assign-doctor")
    suspend fun assignDoctor(
        @Path("caseId") caseId: Long,
        @Body body: RequestBody,
    ): Response<GenericMessageDto>

    /**
     * The single-case assignment calls return only a message DTO, but the batch call returns the
     * case list DTO.
     */
    @PATCH("api/v1/master/cases/assignments")
    suspend fun assignBatch(
        @Body body: RequestBody,
    ): Response<MasterCaseListResponseDto>

    @GET("api/v1/master/cases/summary")
    suspend fun getSummary(): Response<MasterCaseSummaryDto>
}
