package ru.norvotix.messages.feature.chat.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.AddGroupMembersRequestDto
import ru.norvotix.messages.data.dto.MessageThreadResponseDto
import ru.norvotix.messages.data.dto.SendMessageRequestDto
import ru.norvotix.messages.data.dto.StoreGroupThreadRequestDto
import ru.norvotix.messages.data.network.MessagesApiService

/**
 * The group-related methods marked override come from GroupChatRepository, while getUnreadCount
 * and getThreads exist only on this class.
 */
class ChatRepository @Inject constructor(
    private val api: MessagesApiService
) : GroupChatRepository {

    /**
     * Any failure, whether an unsuccessful status, a missing body or an exception, returns 0.
     * Callers therefore cannot tell an error apart from having no unread threads.
     */
    suspend fun getUnreadCount(): Int = try {
        val response = api.getSummary()
        if (response.isSuccessful) {
            response.body()?.data?.unreadThreadsCount ?: 0
        } else {
            0
        }
    } catch (t: CancellationException) {
        // Coroutine cancellation surfaces as this exception type, which Kotlin aliases, and it
        // must be rethrown so the caller's scope can stop. Without this clause the broad catch
        // below would swallow it and return 0.
        throw t
    } catch (_: Exception) {
        0
    }

    suspend fun getThreads(): AppResult<List<ChatThread>> = try {
        val response = api.getThreads()
        if (response.isSuccessful) {
            // A successful status with a null body becomes an error with code -3 instead of an
            // empty list.
            response.body()?.let { body ->
                AppResult.Success(body.data.map { it.toChatThread() })
            } ?: AppResult.Error(-3, "Пустой ответ")
        } else {
            // The HTTP code is passed to AppErrorCode.messageFor, which falls back to a generic
            // text embedding that code. For example, a 500 with no known mapping gives the
            // fallback text with 500.
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}")
            )
        }
    } catch (t: CancellationException) {
        throw t
    } catch (t: Throwable) {
        AppResult.Error(-1, t.message ?: "Ошибка сети")
    }

    /**
     * beforeId is passed straight to the API and may be null, which fetches the thread without
     * that bound.
     */
    override suspend fun getThread(threadId: Long, beforeId: Long?): AppResult<ChatThread> = try {
        val response = api.getThread(threadId, beforeId)
        if (response.isSuccessful) {
            response.body()?.let { body ->
                AppResult.Success(body.data.toChatThread())
            } ?: AppResult.Error(-3, "Пустой ответ")
        } else {
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}")
            )
        }
    } catch (t: CancellationException) {
        throw t
    } catch (t: Throwable) {
        AppResult.Error(-1, t.message ?: "Ошибка сети")
    }

    override suspend fun sendMessage(threadId: Long, text: String): AppResult<ChatThread> = try {
        val response = api.sendMessage(
            threadId = threadId,
            body = SendMessageRequestDto(body = text)
        )
        if (response.isSuccessful) {
            response.body()?.let { body ->
                AppResult.Success(body.data.toChatThread())
            } ?: AppResult.Error(-3, "Пустой ответ")
        } else {
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}")
            )
        }
    } catch (t: CancellationException) {
        throw t
    } catch (t: Throwable) {
        AppResult.Error(-1, t.message ?: "Ошибка сети")
    }

    override suspend fun updateMessage(
        threadId: Long,
        messageId: Long,
        text: String
    ): AppResult<ChatThread> = try {
        val response = api.updateMessage(
            threadId = threadId,
            messageId = messageId,
            body = SendMessageRequestDto(body = text)
        )
        if (response.isSuccessful) {
            // Accept only a response that reports the edit of this very message
            response.body()?.takeIf {
                // Both ids must match. A 2xx reply for another thread, or one whose changedMessage
                // is null or has a different id, yields the same -3 error as an empty body.
                it.data.id == threadId && it.data.changedMessage?.id == messageId
            }?.let { body ->
                AppResult.Success(body.data.toChatThread())
            } ?: AppResult.Error(-3, "Пустой ответ")
        } else {
            // Unlike the plain calls, the message comes from ApiErrorMapper, which can read the
            // error response itself, with the AppErrorCode text as its fallback.
            AppResult.Error(
                response.code(),
                ApiErrorMapper.message(
                    response,
                    AppErrorCode.messageFor(response.code(), "Не удалось изменить сообщение.")
                )
            )
        }
    } catch (t: CancellationException) {
        throw t
    } catch (_: Throwable) {
        // The exception's own message is dropped in favour of a fixed text telling the user the
        // edited text is still in the editor.
        AppResult.Error(-1, "Нет связи с сервером. Текст сохранён в редакторе.")
    }

    override suspend fun deleteMessage(threadId: Long, messageId: Long): AppResult<ChatThread> = try {
        val response = api.deleteMessage(threadId = threadId, messageId = messageId)
        if (response.isSuccessful) {
            // Accept only a response that reports the deletion of this very message
            response.body()?.takeIf {
                // The reply is matched on deletedMessageId instead of a changed message, so a
                // reply for any other id is reported as -3.
                it.data.id == threadId && it.data.deletedMessageId == messageId
            }?.let { body ->
                AppResult.Success(body.data.toChatThread())
            } ?: AppResult.Error(-3, "Пустой ответ")
        } else {
            AppResult.Error(
                response.code(),
                ApiErrorMapper.message(
                    response,
                    AppErrorCode.messageFor(response.code(), "Не удалось удалить сообщение.")
                )
            )
        }
    } catch (t: CancellationException) {
        throw t
    } catch (_: Throwable) {
        // This fixed text asks the user to check the conversation before retrying, since the
        // delete may or may not have reached the server.
        AppResult.Error(-1, "Нет связи с сервером. Проверьте переписку перед повтором удаления.")
    }

    override suspend fun markAsRead(threadId: Long): AppResult<ChatThread> = try {
        val response = api.markAsRead(threadId)
        if (response.isSuccessful) {
            response.body()?.let { body ->
                AppResult.Success(body.data.toChatThread())
            } ?: AppResult.Error(-3, "Пустой ответ")
        } else {
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}")
            )
        }
    } catch (t: CancellationException) {
        throw t
    } catch (t: Throwable) {
        AppResult.Error(-1, t.message ?: "Ошибка сети")
    }

    override suspend fun markAsUnread(threadId: Long): AppResult<ChatThread> = try {
        val response = api.markAsUnread(threadId)
        if (response.isSuccessful) {
            response.body()?.let { body ->
                AppResult.Success(body.data.toChatThread())
            } ?: AppResult.Error(-3, "Пустой ответ")
        } else {
            AppResult.Error(
                response.code(),
                AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}")
            )
        }
    } catch (t: CancellationException) {
        throw t
    } catch (t: Throwable) {
        AppResult.Error(-1, t.message ?: "Ошибка сети")
    }

    override suspend fun getContacts(): AppResult<MessageContacts> = try {
        val response = api.getContacts()
        // The body is read before the status check. For a 2xx reply with no body, the result is an
        // Error carrying that 2xx code, not -3.
        val body = response.body()
        if (response.isSuccessful && body != null) {
            AppResult.Success(body.data.toDomain())
        } else {
            AppResult.Error(response.code(), ApiErrorMapper.message(response, "Не удалось загрузить игроков"))
        }
    } catch (t: CancellationException) {
        throw t
    } catch (t: Exception) {
        // Only Exception is caught here, whereas the thread calls above catch Throwable.
        AppResult.Error(-1, t.message ?: "Ошибка сети")
    }

    override suspend fun createGroup(name: String, userIds: List<Long>): AppResult<ChatThread> =
        groupResult {
            api.createGroup(StoreGroupThreadRequestDto(name = name, userIds = userIds))
        }

    override suspend fun addGroupMembers(threadId: Long, userIds: List<Long>): AppResult<ChatThread> =
        groupResult {
            api.addGroupMembers(threadId, AddGroupMembersRequestDto(userIds = userIds))
        }

    /**
     * This is shared by createGroup and addGroupMembers. The request is passed as a suspend lambda
     * so that it runs inside this try and its exceptions are mapped in one place.
     */
    private suspend fun groupResult(
        request: suspend () -> Response<MessageThreadResponseDto>
    ): AppResult<ChatThread> = try {
        val response = request()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            AppResult.Success(body.data.toChatThread())
        } else {
            // Both group operations report failures with the same save-group fallback message.
            AppResult.Error(response.code(), ApiErrorMapper.message(response, "Не удалось сохранить группу"))
        }
    } catch (t: CancellationException) {
        throw t
    } catch (t: Exception) {
        AppResult.Error(-1, t.message ?: "Ошибка сети")
    }
}
