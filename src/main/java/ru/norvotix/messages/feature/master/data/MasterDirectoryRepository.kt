/*
 * Loads the master directory and finds a player's reception thread through two API services. Each
 * public call runs inside request, which turns any thrown exception except cancellation into an
 * error result. A successful response with a missing body or data becomes its own error. A
 * non-successful response goes through failure, which uses the HTTP code and picks the message.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppErrorCode
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.MasterDirectoryDto
import ru.norvotix.messages.data.dto.MasterDirectoryResponseDto
import ru.norvotix.messages.data.dto.MessageThreadDto
import ru.norvotix.messages.data.dto.MessageThreadsResponseDto
import ru.norvotix.messages.data.network.MasterRolesApiService
import ru.norvotix.messages.data.network.MessagesApiService

class MasterDirectoryRepository @Inject constructor(
    private val roles: MasterRolesApiService,
    private val messages: MessagesApiService,
) {
    /**
     * An HTTP success with body data becomes Success. An HTTP success whose body or data is null
     * becomes Error(-3). Any other status goes to failure.
     */
    suspend fun load(): AppResult<MasterDirectoryDto> = request {
        roles.getDirectory().let { r ->
            if (r.isSuccessful) r.body()?.data?.let(AppResult<*>::Success)
                ?: AppResult.Error(-3, "Пустой ответ каталога")
            else failure(r, "Не удалось загрузить каталог")
        }
    }

    suspend fun openReception(userId: Long): AppResult<Long> = request {
        messages.getThreads().let { r ->
            if (!r.isSuccessful) return@request failure(r, "Не удалось открыть чат")
            // Takes the first thread with category "reception" whose participant id equals userId.
            // If the body is null or no thread matches, it reports 404 even though the HTTP call
            // succeeded.
            r.body()?.data
                ?.firstOrNull { it.category == "reception" && it.participant.id == userId }
                ?.let { AppResult.Success(it.id) }
                ?: AppResult.Error(404, "Приёмная этого игрока недоступна. Обновите каталог.")
        }
    }

    /**
     * A status of 404 gives a fixed text and ignores the body. A status of 500, for example,
     * passes the response and AppErrorCode.messageFor(500, fallback) to ApiErrorMapper.message.
     */
    private fun failure(r: Response<*>, fallback: String) = AppResult.Error(
        r.code(),
        if (r.code() == 404) "Каталог недоступен. Для него требуется обновление API сервера."
        else ApiErrorMapper.message(r, AppErrorCode.messageFor(r.code(), fallback)),
    )

    // Any failure other than cancellation is reported as a generic connection error.
    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> = try {
        block()
    } catch (e: CancellationException) { throw e }
    catch (_: Exception) { AppResult.Error(-1, "Не удалось связаться с сервером. Попробуйте ещё раз.") }
}
