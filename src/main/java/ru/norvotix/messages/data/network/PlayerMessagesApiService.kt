/*
 * Declares the Retrofit calls for the current user's message threads under the me path. It has the
 * same calls as MessagesApiService plus storeDirectThread, which creates a direct thread from a
 * request body. Every call that reads, creates or changes one thread returns the same thread DTO
 * type. Replies come back as raw Responses, so a failed status must be checked by the caller
 * rather than caught.
 */
package ru.norvotix.messages.data.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norvotix.messages.data.dto.AddGroupMembersRequestDto
import ru.norvotix.messages.data.dto.MessageContactsEnvelopeDto
import ru.norvotix.messages.data.dto.MessageSummaryResponseDto
import ru.norvotix.messages.data.dto.MessageThreadResponseDto
import ru.norvotix.messages.data.dto.MessageThreadsResponseDto
import ru.norvotix.messages.data.dto.SendMessageRequestDto
import ru.norvotix.messages.data.dto.StoreDirectThreadRequestDto
import ru.norvotix.messages.data.dto.StoreGroupThreadRequestDto

interface PlayerMessagesApiService {
    @GET("api/v1/me/messages/summary")
    suspend fun getSummary(): Response<MessageSummaryResponseDto>

    @GET("api/v1/me/messages")
    suspend fun getThreads(): Response<MessageThreadsResponseDto>

    @GET("api/v1/me/messages/contacts")
    suspend fun getContacts(): Response<MessageContactsEnvelopeDto>

    /**
     * Takes no threadId; the body alone describes the direct thread to store.
     */
    @POST("api/v1/me/messages/direct")
    suspend fun storeDirectThread(
        @Body body: StoreDirectThreadRequestDto,
    ): Response<MessageThreadResponseDto>

    /**
     * before_id is left out of the query when beforeId is null, which is the default.
     */
    @GET("api/v1/me/messages/{threadId}")
    suspend fun getThread(
        @Path("threadId") threadId: Long,
        @Query("before_id") beforeId: Long? = null,
    ): Response<MessageThreadResponseDto>

    /**
     * No body is sent; only the read or unread path suffix chooses the change.
     */
    @PATCH("api/v1/me/messages/{threadId}/read")
    suspend fun markAsRead(@Path("threadId") threadId: Long): Response<MessageThreadResponseDto>

    @PATCH("api/v1/me/messages/{threadId}/unread")
    suspend fun markAsUnread(@Path("threadId") threadId: Long): Response<MessageThreadResponseDto>

    @POST("api/v1/me/messages/{threadId}/messages")
    suspend fun sendMessage(
        @Path("threadId") threadId: Long,
        @Body body: SendMessageRequestDto,
    ): Response<MessageThreadResponseDto>

    /**
     * Reuses the send DTO as the body, with both ids in the path.
     */
    @PATCH("api/v1/me/messages/{threadId}/messages/{messageId}")
    suspend fun updateMessage(
        @Path("threadId") threadId: Long,
        @Path("messageId") messageId: Long,
        @Body body: SendMessageRequestDto,
    ): Response<MessageThreadResponseDto>

    /**
     * A DELETE without a body whose reply is still typed as a thread DTO.
     */
    @DELETE("api/v1/me/messages/{threadId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Path("threadId") threadId: Long,
        @Path("messageId") messageId: Long,
    ): Response<MessageThreadResponseDto>

    @POST("api/v1/me/messages/groups")
    suspend fun createGroup(
        @Body body: StoreGroupThreadRequestDto,
    ): Response<MessageThreadResponseDto>

    /**
     * The thread id in the path picks the group, and the body lists what to add.
     */
    @POST("api/v1/me/messages/{threadId}/members")
    suspend fun addGroupMembers(
        @Path("threadId") threadId: Long,
        @Body body: AddGroupMembersRequestDto,
    ): Response<MessageThreadResponseDto>
}
