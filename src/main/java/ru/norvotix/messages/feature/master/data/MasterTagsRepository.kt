/*
 * Wraps the master-tag API so callers get an AppResult instead of exceptions or raw responses.
 * Each public call runs inside request, turns a non-successful status into a status-specific error
 * via failure, and checks the returned tag with usable. A missing or unusable body becomes the -3
 * "incomplete data" error. save relies on TagDraft to validate, detect changes and build the JSON
 * body.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.MasterTagDto
import ru.norvotix.messages.data.network.MasterTagsApiService

class MasterTagsRepository @Inject constructor(
    private val api: MasterTagsApiService
) {
    suspend fun list(): AppResult<List<MasterTagDto>> = request {
        val response = api.list()
        if (!response.isSuccessful) return@request failure(response)
        val items = response.body()?.data ?: return@request empty()
        // One unusable entry rejects the whole list instead of being filtered out; for duplicate
        // ids, distinctBy keeps the first occurrence.
        if (items.any { item -> !usable(item) }) return@request empty()
        AppResult.Success(items.distinctBy(MasterTagDto::id))
    }

    suspend fun detail(id: Long): AppResult<MasterTagDto> = request {
        if (id <= 0) return@request invalid()
        val response = api.detail(id)
        if (!response.isSuccessful) return@request failure(response)
        val item = response.body()?.data
        // Detail also requires the returned id to equal the requested one and both usage fields to
        // be present.
        if (item == null || !usable(item) || item.id != id || item.usageCount == null || item.usages == null) return@request empty()
        AppResult.Success(item)
    }

    suspend fun save(draft: TagDraft, original: MasterTagDto?): AppResult<MasterTagDto> = request {
        if (original != null && !usable(original)) return@request invalid()
        draft.validationError(original)?.let { return@request AppResult.Error(422, it) }
        // An edit with no changes returns the original as success without any network call.
        if (original != null && !draft.dirty(original)) return@request AppResult.Success(original)
        val body = draft.payload(original).toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        // A null original means create; otherwise the update targets the original's id.
        val response = if (original == null) api.create(body) else api.update(original.id, body)
        if (!response.isSuccessful) return@request failure(response)
        val item = response.body()?.data
        // On update, a response carrying a different id is treated as incomplete data.
        if (item == null || !usable(item) || (original != null && item.id != original.id)) return@request empty()
        AppResult.Success(item)
    }

    suspend fun delete(id: Long): AppResult<Unit> = request {
        if (id <= 0) return@request invalid()
        val response = api.delete(id)
        // Only the status is checked; the body is ignored.
        if (response.isSuccessful) AppResult.Success(Unit) else failure(response)
    }

    /**
     * For example, id 0 or a name of only spaces makes the tag unusable.
     */
    private fun usable(item: MasterTagDto) =
        item.id > 0 && !item.name.isNullOrBlank()

    private fun empty() =
        AppResult.Error(-3, "Сервер вернул неполные данные тега. Обновите карточку.")

    private fun invalid() =
        AppResult.Error(422, "Некорректный тег.")

    private fun failure(response: Response<*>): AppResult.Error {
        val fallback = when (response.code()) {
            401 -> "Сессия истекла. Войдите снова."
            403 -> "Теги доступны только мастерам и администраторам."
            404 -> "Тег не найден или удалён."
            else -> "Не удалось выполнить действие с тегом. Повторите попытку."
        }
        // The status-based text is only a fallback handed to ApiErrorMapper.
        return AppResult.Error(response.code(), ApiErrorMapper.message(response, fallback))
    }

    // Runs the call and turns any non-cancellation exception into a connection error.
    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> =
        try {
            block()
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation is not reported as a connection
            // error.
            throw exception
        } catch (error: Exception) {
            AppResult.Error(-1, "Нет связи с сервером. Проверьте соединение.")
        }
}
