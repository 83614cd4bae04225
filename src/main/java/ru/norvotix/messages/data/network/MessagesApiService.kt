/*
 * Declares the Retrofit calls for message threads under the master path: reading the summary, the
 * thread list and contacts, paging through one thread, and changing read state, messages and group
 * membership. Every call that targets or creates a single thread returns the same thread DTO type,
 * so callers can handle all those replies with one code path. Each call is a suspend function
 * returning a raw Response, so an HTTP error status arrives as a Response to inspect rather than
 * as a thrown exception.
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
import ru.norvotix.messages.data.dto.StoreGroupThreadRequestDto

interface MessagesApiService {
    @GET("api/v1/master/messages/summary")
    suspend fun getSummary(): Response<MessageSummaryResponseDto>

    @GET("api/v1/master/messages")
    suspend fun getThreads(): Response<MessageThreadsResponseDto>

    @GET("api/v1/master/messages/contacts")
    suspend fun getContacts(): Response<MessageContactsEnvelopeDto>

    /**
     * Retrofit sends beforeId as before_id only when it is non-null, so calling with just threadId
     * sends no before_id at all.
     */
    @GET("api/v1/master/messages/{threadId}")
    suspend fun getThread(
        @Path("threadId") threadId: Long,
        @Query("before_id") beforeId: Long? = null,
    ): Response<MessageThreadResponseDto>

    /**
     * A PATCH with no body: the path suffix alone selects the change, and markAsUnread differs
     * from it only by that suffix.
     */
    @PATCH("api/v1/master/messages/{threadId}/read")
    suspend fun markAsRead(@Path("threadId") threadId: Long): Response<MessageThreadResponseDto>

    @PATCH("api/v1/master/messages/{threadId}/unread")
    suspend fun markAsUnread(@Path("threadId") threadId: Long): Response<MessageThreadResponseDto>

    /**
     * The body uses the same DTO type that updateMessage sends for an edit.
     */
    @POST("api/v1/master/messages/{threadId}/messages")
    suspend fun sendMessage(
        @Path("threadId") threadId: Long,
        @Body body: SendMessageRequestDto,
    ): Response<MessageThreadResponseDto>

    /**
     * Both ids go into the path, so an edit must name the message's thread as well as the message.
     */
    @PATCH("api/v1/master/messages/{threadId}/messages/{messageId}")
    suspend fun updateMessage(
        @Path("threadId") threadId: Long,
        @Path("messageId") messageId: Long,
        @Body body: SendMessageRequestDto,
    ): Response<MessageThreadResponseDto>

    /**
     * Takes no body, yet its reply is still typed as a thread DTO like the other changes.
     */
    @DELETE("api/v1/master/messages/{threadId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Path("threadId") threadId: Long,
        @Path("messageId") messageId: Long,
    ): Response<MessageThreadResponseDto>

    /**
     * Takes no threadId; the body alone describes the group.
     */
    @POST("api/v1/master/messages/groups")
    suspend fun createGroup(
        @Body body: StoreGroupThreadRequestDto,
    ): Response<MessageThreadResponseDto>

    @POST("api/v1/master/messages/{threadId}/members")
    suspend fun addGroupMembers(
        @Path("threadId") threadId: Long,
        @Body body: AddGroupMembersRequestDto,
    ): Response<MessageThreadResponseDto>
}
