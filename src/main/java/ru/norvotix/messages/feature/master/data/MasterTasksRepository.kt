/*
 * Wraps the master-task HTTP service so that each public call returns an AppResult and does not
 * throw. Every public method runs inside request, which turns any exception other than
 * cancellation into a connection error. HTTP failures go through failure, and single-task
 * responses are checked in task. A missing body, missing data or an unexpected id all become the
 * same error from empty, with code -3.
 */
package ru.norvotix.messages.feature.master.data

import java.util.concurrent.CancellationException

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

import ru.norvotix.messages.core.network.ApiErrorMapper
import ru.norvotix.messages.core.network.AppResult
import ru.norvotix.messages.data.dto.MasterTaskDto
import ru.norvotix.messages.data.dto.MasterTaskListDto
import ru.norvotix.messages.data.dto.MasterTaskResponseDto
import ru.norvotix.messages.data.dto.TaskAssigneeDto
import ru.norvotix.messages.data.dto.TaskAssigneesResponseDto
import ru.norvotix.messages.data.network.MasterTasksApiService

class MasterTasksRepository @Inject constructor(
    private val api: MasterTasksApiService,
) {
    suspend fun list(): AppResult<List<MasterTaskDto>> = request {
        val response = api.list()
        if (!response.isSuccessful) return@request failure(response)
        val body = response.body()
            ?: return@request empty()
        // A null data field is reported as the -3 error, not as an empty list, so callers can tell
        // a broken reply from a list with no tasks.
        val data = body.data
            ?: return@request empty()
        AppResult.Success(data)
    }

    suspend fun detail(id: Long): AppResult<MasterTaskDto> = request {
        task(api.detail(id), id)
    }

    suspend fun save(draft: MasterTaskDraft, original: MasterTaskDto?): AppResult<MasterTaskDto> = request {
        // Validation errors return code 422 before any network call is made.
        draft.validationError()?.let { return@request AppResult.Error(422, it) }
        val payload = draft.payload(original)
        // If an existing task yields a payload with no entries, the original is returned unchanged
        // and no request is sent.
        if (original != null && payload.size() == 0) return@request AppResult.Success(original)
        val body = payload.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        // Passing original?.id makes task reject an update reply for another task; a create passes
        // null, so only a positive id is required.
        task(if (original == null) api.create(body) else api.update(original.id, body), original?.id)
    }

    suspend fun status(id: Long, status: TaskStatus): AppResult<MasterTaskDto> = request {
        val body = """{"status":"${status.value}"}""".toRequestBody("application/json".toMediaType())
        task(api.update(id, body), id)
    }

    suspend fun assignees(): AppResult<List<TaskAssigneeDto>> = request {
        var page = 1
        // Keyed by id, so a row repeated on later pages replaces the earlier entry but keeps its
        // first position: pages [1,2] and [2,3] give 1,2,3.
        val collected = linkedMapOf<Long, TaskAssigneeDto>()
        while (true) {
            val response = api.assignees(page)
            if (!response.isSuccessful) return@request failure(response)
            val body = response.body() ?: return@request empty()
            val rows = body.data ?: return@request empty()
            val meta = body.meta
            // A page that does not match the requested one means the listing is inconsistent.
            if (meta != null && (meta.currentPage != page || meta.lastPage < page)) return@request empty()
            rows.forEach { collected[it.id] = it }
            // Without meta, only the first page is read.
            if (meta == null || page >= meta.lastPage) break
            page += 1
        }
        AppResult.Success(collected.values.toList())
    }

    private fun task(response: Response<MasterTaskResponseDto>, id: Long?): AppResult<MasterTaskDto> {
        if (!response.isSuccessful) return failure(response)
        val data = response.body()?.data ?: return empty()
        // For example, detail(7) receiving a task with id 9 yields the -3 error.
        if (data.id <= 0 || id != null && id != data.id) return empty()
        return AppResult.Success(data)
    }

    private fun empty(): AppResult.Error =
        AppResult.Error(-3, "Сервер не вернул актуальные данные задачи. Обновите список.")

    private fun failure(response: Response<*>): AppResult.Error = AppResult.Error(
        response.code(),
        when (response.code()) {
            401 -> "Сессия истекла. Войдите снова."
            403 -> "Задачи доступны только мастерам и администраторам."
            404 -> "Задача удалена или недоступна. Обновите список."
            else -> ApiErrorMapper.message(response, "Не удалось выполнить действие с задачей.")
        },
    )

    private suspend fun <T> request(block: suspend () -> AppResult<T>): AppResult<T> = try {
        block()
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        AppResult.Error(-1, "Нет связи с сервером. Повторите попытку.")
    }
}
