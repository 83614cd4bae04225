package ru.norvotix.messages.feature.chat.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.AddGroupMembersRequestDto
import ru.norvotix.messages.data.dto.MessageContactDto
import ru.norvotix.messages.data.dto.MessageContactsResponseDto
import ru.norvotix.messages.data.dto.MessageThreadResponseDto
import ru.norvotix.messages.data.dto.SendMessageRequestDto
import ru.norvotix.messages.data.dto.StoreDirectThreadRequestDto
import ru.norvotix.messages.data.dto.StoreGroupThreadRequestDto
import ru.norvotix.messages.data.network.PlayerMessagesApiService

/**
 * Maps both contact lists element by element, keeping their order, so an empty list stays empty.
 */
fun MessageContactsResponseDto.toDomain(): MessageContacts =
    MessageContacts(
        doctors = doctors.map { it.toDomain() },
        patients = patients.map { it.toDomain() },
    )

/**
 * Copies each field of the transfer object into the domain contact without changing any value.
 */
fun MessageContactDto.toDomain(): MessageContact =
    MessageContact(
        id = id,
        name = name,
        email = email,
        role = role,
        characterName = characterName,
        label = label,
    )

class PlayerChatRepository @Inject constructor(
    private val api: PlayerMessagesApiService
) : GroupChatRepository {

    // Returns the server's unread thread count, or 0 when the status fails, the body or its data
    // is null, or the call throws, so a caller can't tell an error from having no unread threads.
    suspend fun getUnreadCount(): Int = try {
        val response = api.getSummary()
        if (response.isSuccessful) {
            response.body()?.data?.unreadThreadsCount ?: 0
        } else {
            0
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        0
    }

    // Loads the thread list and converts every entry with toChatThread, in the order the server
    // sent them.
    suspend fun getThreads(): AppResult<List<ChatThread>> = try {
        val response = api.getThreads()
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.map { it.toChatThread() })
            } else {
                // -3 marks a successful status whose body is null, which keeps it apart from HTTP
                // codes and from the -1 used for exceptions.
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            // A failed status such as 404 becomes Error(404, …), with the message from
            // AppErrorCode.messageFor and "Ошибка: 404" passed as its fallback.
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    // Passes beforeId unchanged along with the thread id, and the mapped thread is the whole
    // result.
    override suspend fun getThread(threadId: Long, beforeId: Long?): AppResult<ChatThread> = try {
        val response = api.getThread(threadId, beforeId)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toChatThread())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    // Sends the text and returns the thread carried in the response body, not only the new
    // message.
    override suspend fun sendMessage(threadId: Long, text: String): AppResult<ChatThread> = try {
        val response = api.sendMessage(threadId, SendMessageRequestDto(text))
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toChatThread())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    // Edits one message by its id and reuses the send request body for the new text.
    override suspend fun updateMessage(threadId: Long, messageId: Long, text: String): AppResult<ChatThread> = try {
        val response = api.updateMessage(threadId, messageId, SendMessageRequestDto(text))
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toChatThread())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    // Deletes a message and, like the other thread actions, returns the thread from the response.
    override suspend fun deleteMessage(threadId: Long, messageId: Long): AppResult<ChatThread> = try {
        val response = api.deleteMessage(threadId, messageId)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toChatThread())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    override suspend fun markAsRead(threadId: Long): AppResult<ChatThread> = try {
        val response = api.markAsRead(threadId)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toChatThread())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    override suspend fun markAsUnread(threadId: Long): AppResult<ChatThread> = try {
        val response = api.markAsUnread(threadId)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toChatThread())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    override suspend fun getContacts(): AppResult<MessageContacts> = try {
        val response = api.getContacts()
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toDomain())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    // Has no override, so it is not part of GroupChatRepository. It asks the server to store a
    // direct thread with userId and returns that thread.
    suspend fun startDirectThread(userId: Long): AppResult<ChatThread> = try {
        val response = api.storeDirectThread(StoreDirectThreadRequestDto(userId))
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                AppResult.Success(body.data.toChatThread())
            } else {
                AppResult.Error(-3, "Пустой ответ")
            }
        } else {
            AppResult.Error(response.code(), AppErrorCode.messageFor(response.code(), "Ошибка: ${response.code()}"))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

    // Group creation and member additions go through groupResult, so their error text comes from
    // ApiErrorMapper and not from AppErrorCode.
    override suspend fun createGroup(name: String, userIds: List<Long>): AppResult<ChatThread> = groupResult {
        api.createGroup(StoreGroupThreadRequestDto(name, userIds))
    }

    override suspend fun addGroupMembers(threadId: Long, userIds: List<Long>): AppResult<ChatThread> = groupResult {
        api.addGroupMembers(threadId, AddGroupMembersRequestDto(userIds))
    }

    // The request is a suspend lambda, so the call itself runs inside this try block and any
    // exception it throws becomes Error(-1).
    private suspend fun groupResult(
        request: suspend () -> Response<MessageThreadResponseDto>
    ): AppResult<ChatThread> = try {
        val response = request()
        val body = response.body()
        // A successful status with a null body falls into the error branch and carries the success
        // code, for example 200, along with the ApiErrorMapper.message text, which is given the
        // group save text as its fallback.
        if (response.isSuccessful && body != null) {
            AppResult.Success(body.data.toChatThread())
        } else {
            AppResult.Error(
                response.code(),
                ApiErrorMapper.message(response, "Не удалось сохранить группу")
            )
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppResult.Error(-1, e.message ?: "Ошибка сети")
    }

}
